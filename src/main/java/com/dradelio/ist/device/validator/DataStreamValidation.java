/*
 * Validation step that measures the throughput of the device's orientation data stream. It checks
 * that the context device is the current, connected one, subscribes to device notifications and
 * asks the device to start a stream. Orientation packets are counted only after the start response
 * succeeds, and the last packet, a failed start or the end-stream response triggers
 * finishDataStreamTest. The started, receivedBytes and startedAt fields are shared between these
 * callbacks. The outcome is Passed when at least 1 byte per second arrived, Failed otherwise, and
 * Aborted when the step was canceled.
 */
package com.dradelio.ist.device.validator;

import com.lorviria.model.response.EndOrientationStreamResponse;
import com.lorviria.model.response.StartOrientationStreamResponse;
import com.lorviria.model.response.notification.OrientationDataNotification;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.DataStreamValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

public class DataStreamValidation extends AbstractDeviceValidationExecutor implements EventHandler {

    private static final int MIN_DATA_STREAM_SPEED = 1;
    /**
     * Values passed as-is to startOrientationStream as its limit and notification interval.
     */
    private static final long DEFAULT_LIMIT = 4000;
    private static final long NOTIFICATION_INTERVAL = 5;
    private final DataStreamValidationResult result = new DataStreamValidationResult();
    /**
     * Set only after a successful start response and cleared when a non-canceled run is scored; it
     * gates packet counting and decides whether a finish can be scored.
     */
    private boolean started;
    private int receivedBytes;
    private long startedAt;

    public DataStreamValidation(DeviceValidationExecutor.Delegate delegate, DeviceValidatorContext deviceValidatorContext) {
        super(delegate, deviceValidatorContext);
    }

    @Override
    public void start() {
        Device device = getDeviceValidatorContext().getDevice();
        if (device == null) {
            setDeviceValidationState(DeviceValidationState.Failed);
        } else {
            if (!device.equals(DeviceFacade.getCurrentDevice()) || !DeviceFacade.isConnected()) {
                setDeviceValidationState(DeviceValidationState.Failed);
            } else {
                startDataStreamTest();
            }
        }
    }

    @Override
    public void cancel() {
        if (!isCanceled()) {
            super.cancel();
            // If the stream has not started yet, the pending start response sees the flag and
            // stops the stream itself, so neither path is missed.
            if (started) {
                stopDataStream();
            }
        }
    }

    private void stopDataStream() {
        EventBus.unregisterEventHandler(this, "event_device_notification");
        DeviceFacade.stopOrientationDataStream(new DeviceResponseCallback<EndOrientationStreamResponse>() {
            @Override
            protected void onResponse(EndOrientationStreamResponse response) {
                // The end-stream response is what completes a canceled run, and
                // finishDataStreamTest turns it into Aborted.
                DataStreamValidation.this.finishDataStreamTest();
            }
        });
    }

    private void startDataStreamTest() {
        setDeviceValidationState(DeviceValidationState.Running);
        EventBus.registerEventHandler("event_device_notification", this);
        DeviceFacade.startOrientationStream(DEFAULT_LIMIT, NOTIFICATION_INTERVAL, new DeviceResponseCallback<StartOrientationStreamResponse>() {
            @Override
            protected void onResponse(StartOrientationStreamResponse response) {
                // A missing or non-OK start response finishes while started is false, which yields
                // Failed.
                if (response == null || response.getStatus() != ResponseStatus.OK) {
                    DataStreamValidation.this.finishDataStreamTest();
                } else {
                    if (isCanceled()) {
                        stopDataStream();
                    } else {
                        startedAt = System.currentTimeMillis();
                        started = true;
                    }
                }
            }
        });
    }

    private void finishDataStreamTest() {

        // startedAt stays 0 when the stream never started, giving an elapsed time and speed of 0.
        long elapsedTime = startedAt == 0 ? 0 : (System.currentTimeMillis() - startedAt);
        // Bytes per second: 6000 bytes over 3000 ms gives 6000 / 3.0 = 2000. An elapsed time of 0
        // ms yields 0 rather than a division by zero.
        int dataStreamSpeed = elapsedTime > 0 ? (int)(receivedBytes / (elapsedTime/1000d)) : 0;

        // Unsubscribes on every outcome, so no further packets are counted.
        EventBus.unregisterEventHandler(this, "event_device_notification");

        if (isCanceled()) {
            setDeviceValidationState(DeviceValidationState.Aborted);
        } else if (!started) {
            setDeviceValidationState(DeviceValidationState.Failed);
        } else {
            // Cleared before scoring, so a later call that is not canceled falls into the
            // not-started branch and reports Failed.
            started = false;
            result.setSpeed(dataStreamSpeed);
            if (receivedBytes == 0 || dataStreamSpeed < MIN_DATA_STREAM_SPEED) {
                setDeviceValidationState(DeviceValidationState.Failed);
            } else {
                setDeviceValidationState(DeviceValidationState.Passed);
            }
        }
    }

    @Override
    public void handle(Event event) {
        if (event.is("event_device_notification")) {
            DeviceNotificationEvent e = (DeviceNotificationEvent) event;
            if (e.getNotification() instanceof OrientationDataNotification) {
                // Packets that arrive before the start response or after scoring are ignored,
                // which keeps the byte count tied to the timed window.
                if (started) {
                    onPacketReceived((OrientationDataNotification)e.getNotification());
                }
            }
        }
    }

    private void onPacketReceived(OrientationDataNotification notification) {
        byte[] data = notification.getOrientationData();
        if (data != null) {
            receivedBytes += data.length;
        }

        // The device marks the final packet itself; this packet is counted before the run is
        // scored.
        if (notification.isLastNotification()) {
            finishDataStreamTest();
        }
    }

    @Override
    public void createDeviceValidationResult() {
        getDeviceValidationSuite().setDataStreamResult(result);
    }

    @Override
    public DeviceValidationResult getDeviceValidationResult() {
        return result;
    }
}
