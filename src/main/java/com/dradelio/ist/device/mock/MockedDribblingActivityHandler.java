/*
 * Produces fake dribbling records for one activity, one per produceNotification call, made by the
 * bridge on each heartbeat tick. Each record carries the activity id and a record id equal to the
 * number of records built before it. Its statistics are linear functions of that count. end builds
 * one more record flagged as last and optionally sends it to a single delegate. Both paths share
 * numberOfRecords, so getNumberOfRecords counts data and end records alike.
 */
package com.dradelio.ist.device.mock;

import com.lorviria.device.DeviceBridge;
import com.lorviria.model.DribblingRecord;
import com.lorviria.model.request.StartDribblingActivityRequest;
import com.lorviria.model.response.notification.DribblingActivityRecordNotification;
import com.lorviria.model.type.ResponseStatus;

import java.util.List;

/**
* This class mocks a Dribbling Activity by producing new records every second, simulating real
* device recorded data.
*/
public class MockedDribblingActivityHandler {

    //==============================================================================================
    // Fields
    //==============================================================================================

    private final StartDribblingActivityRequest request;
    /**
     * Set on the first produceNotification call rather than at construction; zero means not yet
     * started.
     */
    private       long                          startedAt         = 0;
    private final long                          activityId;
    private       int                           tickCount         = 0;
    /**
     * Serves as both the next record id and the total built so far; only createRecord increments
     * it.
     */
    private       int                           numberOfRecords   = 0;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public MockedDribblingActivityHandler(StartDribblingActivityRequest request, long activityId) {
        this.request = request;
        this.activityId = activityId;
    }

    //==============================================================================================
    // Public
    //==============================================================================================

    /** Returns whether the activity is still in progress */
    public boolean produceNotification(List<DeviceBridge.Delegate> delegates) {
        if (startedAt == 0) {
            startedAt = System.currentTimeMillis();
        }

        long elapsedTime = System.currentTimeMillis() - startedAt;

        tickCount++;

        // Generate a fake ball activity notification
        if (true) {
            // Builds one new record per call, advancing numberOfRecords, and sends the same
            // notification object to every delegate.
            DribblingActivityRecordNotification notification =
                    new DribblingActivityRecordNotification(createRecord());
            notification.setStatus(ResponseStatus.OK);

            // Notify all the mocked ball obersers
            for (DeviceBridge.Delegate delegate : delegates) {
                delegate.onNotification(notification);
            }
        }

        // Returns true on every call, so the activity lasts until the bridge clears the handler
        // through End or Abort.
        return true;
    }

    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public DribblingRecord end() {
        // With a null delegate the final record is built and returned without notifying anyone.
        return end(null);
    }

    public DribblingRecord end(DeviceBridge.Delegate delegate) {
        // createRecord advances the count, so calling end once per delegate gives each delegate a
        // record with a different id.
        DribblingRecord record = createRecord();
        record.setLastNotification(true);

        if (delegate != null) {
            DribblingActivityRecordNotification notification =
                    new DribblingActivityRecordNotification(record);
            delegate.onNotification(notification);
        }

        return record;
    }

    //==============================================================================================
    // Private
    //==============================================================================================

    private DribblingRecord createRecord() {
        DribblingRecord record = new DribblingRecord();
        record.setActivityId(activityId);
        // The id is taken before the increment below, so the first record has id 0.
        record.setRecordId(numberOfRecords);

        // Mocked values that grow with each record
        record.setSampleCountToFirstDribble(130);
        // E.g. with numberOfRecords 2: last dribble 106, buffer end 112, total dribbles 80, moving
        // intensity 2920, activity intensity 1460.
        record.setSampleCountToLastDribble(53 * numberOfRecords);
        record.setSampleCountToBufferEnd(56 * numberOfRecords);
        record.setSampleCountInControl(40 * numberOfRecords);
        record.setTotalDribbles(40 * numberOfRecords);
        record.setMaxConsecutiveDribbles(20 * numberOfRecords);
        record.setCurrentConsecutiveDribbles(20 * numberOfRecords);
        record.setAverageConsecutiveDribbles(20 * numberOfRecords);
        record.setAverageDribbleSpeed(540 + numberOfRecords);
        record.setDribbleIntensityActivityAverage((3000 - 40 * numberOfRecords) / 2);
        record.setDribbleIntensityMovingAverage(3000 - 40 * numberOfRecords);
        // Integer division gives 0 for counts 0–14 and 1 for 15–29.
        record.setDribbleRestartCount(numberOfRecords / 15);

        numberOfRecords++;

        return record;
    }
}
