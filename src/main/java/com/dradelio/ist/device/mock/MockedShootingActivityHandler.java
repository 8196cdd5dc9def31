/*
 * Produces fake shooting records for one activity, one per produceNotification call from the
 * bridge's heartbeat. Record ids start at 1 and advance only while they stay within the request's
 * activity limit. Past the limit, each record has only its ids set and is flagged as last. end
 * builds one more record, always flagged as last, and optionally sends it to a single delegate.
 * getNumberOfRecords reports how many data records were filled.
 */
package com.dradelio.ist.device.mock;

import com.lorviria.device.DeviceBridge;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.request.StartShootingActivityRequest;
import com.lorviria.model.response.notification.ShootingActivityRecordNotification;
import com.lorviria.model.type.ResponseStatus;

import java.util.List;

/**
 * This class mocks a Shooting Activity by producing new records every second, simulating real
 * device recorded data.
 */
public class MockedShootingActivityHandler {

    //==============================================================================================
    // Fields
    //==============================================================================================

    private final StartShootingActivityRequest request;
    /**
     * Set on the first produceNotification call; zero means not yet started.
     */
    private       long                         startedAt         = 0;
    private final long                         activityId;
    private       int                          tickCount         = 0;
    /**
     * Next record id; starting at 1 means currentRecordId−1 equals the number of filled records.
     */
    private       int                          currentRecordId   = 1;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public MockedShootingActivityHandler(StartShootingActivityRequest request, long activityId) {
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
            // Each call builds one record and sends the same notification object to every
            // delegate.
            ShootingActivityRecordNotification notification =
                    new ShootingActivityRecordNotification(createRecord());
            notification.setStatus(ResponseStatus.OK);

            // Notify all the mocked ball obersers
            for (DeviceBridge.Delegate delegate : delegates) {
                delegate.onNotification(notification);
            }
        }

        // Returns true on every call, even after the limit is passed, so the bridge keeps ticking
        // until End or Abort clears the handler.
        return true;
    }

    public int getNumberOfRecords() {
        // E.g. after three filled records currentRecordId is 4, giving 3; past-limit records do
        // not advance it.
        return currentRecordId - 1;
    }

    public ShootingRecord end() {
        // With a null delegate the final record is built and returned without notifying anyone.
        return end(null);
    }

    public ShootingRecord end(DeviceBridge.Delegate delegate) {
        // Below the limit this end record is a full data record and advances the count; past the
        // limit it repeats the current id with no data.
        ShootingRecord record = this.createRecord();
        record.setLastNotification(true);

        if (delegate != null) {
            ShootingActivityRecordNotification notification = new ShootingActivityRecordNotification(record);
            delegate.onNotification(notification);
        }

        return record;
    }

    //==============================================================================================
    // Private
    //==============================================================================================


    private ShootingRecord createRecord() {
        ShootingRecord record = new ShootingRecord();
        record.setActivityId(activityId);
        record.setRecordId(currentRecordId);

        // E.g. with a limit of 3, ids 1–3 get data; the fourth call yields id 4 flagged as last,
        // and so does every later call.
        if (currentRecordId > request.getActivityLimit()) {
            record.setLastNotification(true);
        } else {
            // Mock data for a Shooting Record

            record.setSampleCountToFirstShot(2922);
            record.setSampleCountToLastShot(25908);
            record.setSampleCountToBufferEnd(26800);
            record.setSampleCountToShotRelease(25908);
            record.setSampleCountToShotRimDetection(26775);
            // Truncation gives a value from 0 to 999.
            record.setCurrentShotReleaseTime((int) (Math.random() * 1000));
            record.setAverageShotReleaseTime(960);
            record.setCurrentShotArc(7000);
            record.setAverageShotArc(7000);
            record.setCurrentShotSpin(3441);
            record.setAverageShotSpin(3256);
            record.setCurrentShotMade(0);

            // Advanced only in this branch, so every record past the limit shares the same id.
            currentRecordId++;
        }

        return record;
    }
}
