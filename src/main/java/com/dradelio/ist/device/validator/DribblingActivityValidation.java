/*
 * Checks that the connected device can run a timed dribbling activity. start confirms that the
 * context's device is the one currently connected, then asks the device for a 3000 ms activity and
 * listens on the event bus for record notifications. The request's response, the last-notification
 * event, the 4000 ms timeout and cancel can each end in onFinishDribblingActivity, which fills the
 * result and reports Passed, Failed or Aborted. The started flag links these paths: only an OK
 * response sets it, and it gates the timeout, the notification handler and cancel.
 */
package com.dradelio.ist.device.validator;

import android.os.Handler;

import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.response.notification.DribblingActivityRecordNotification;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.NotificationTrigger;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.DribblingActivityValidationResult;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

/**
 * DribblingActivityValidation
 * The Dribbling Activity Validation verifies the ability of the device to perform dribbling activities.
 */
public class DribblingActivityValidation extends AbstractDeviceValidationExecutor implements EventHandler {

    /******************************************
     * constants
     ******************************************/
    private static final String TAG = DribblingActivityValidation.class.getSimpleName();
    //
    private static final int USER_ID = 1;
    /**
     * The pass window is this duration plus or minus MAX_DRIBBLING_ACTIVITY_DEVIATION, measured
     * from the OK response to the finish, so a duration from 2000 to 4000 ms passes.
     */
    private static final int DRIBBLING_ACTIVITY_DURATION = 3000; // 3s
    private static final int MAX_DRIBBLING_ACTIVITY_DEVIATION = 1000; // 1s
    private static final int NOTIFICATION_INTERVAL = 200; // 200ms
    private static final int DRIBBLE_WINDOW_SIZE = 5; // 5 dribbles

    /******************************************
     * members
     ******************************************/
    private long startedAt;
    /**
     * Stored in the suite by createDeviceValidationResult and filled in as the activity runs.
     */
    private final DribblingActivityValidationResult result = new DribblingActivityValidationResult();

    /**
     * true if device started dribbling activity
     */
    private boolean started = false;
    /**
     * true if timeout occurred
     */
    private boolean isTimeout = false;
    //
    private final Handler handler = new Handler();

    /******************************************
     * implementation
     ******************************************/

    public DribblingActivityValidation(DeviceValidationExecutor.Delegate delegate, DeviceValidatorContext deviceValidatorContext) {
        super(delegate, deviceValidatorContext);
    }

    @Override
    public void start() {
        // check if connected
        final Device device = getDeviceValidatorContext().getDevice();
        // Fails at once, without contacting the device, when no device is set or the set device is
        // not the connected one.
        if (device == null) {
            setDeviceValidationState(DeviceValidationState.Failed);
        } else {
            // check to see if we are already connected
            if (!device.equals(DeviceFacade.getCurrentDevice()) || !DeviceFacade.isConnected()) {
                // device not connected, fail
                setDeviceValidationState(DeviceValidationState.Failed);
            } else {
                startDribblingActivity();
            }
        }
    }

    /**
     * The handler is registered and the 4000 ms timeout posted before the request is sent. The
     * timeout therefore counts from the request, while the measured duration counts from the later
     * OK response.
     */
    private void startDribblingActivity() {
        EventBus.registerEventHandler("event_device_notification", this);
        // time out one second after the expected end of the activity
        handler.postDelayed(timeOutCallback, 4000L);
        // start dribbling activity
        //
        DeviceFacade.startDribblingActivity(ActivityLimitBasis.Time, NotificationTrigger.Time,
                DRIBBLING_ACTIVITY_DURATION, NOTIFICATION_INTERVAL, DRIBBLE_WINDOW_SIZE, USER_ID,
                new DeviceResponseCallback<StartDribblingActivityResponse>() {
                    @Override
                    protected void onResponse(StartDribblingActivityResponse obj) {
                        // is OK received?
                        if ((obj != null) && (obj.getStatus() == ResponseStatus.OK)) {
                            started = true;
                            // Taking the time here, not at the request, leaves the wait for the
                            // response out of the measured duration.
                            startedAt = System.currentTimeMillis();
                            result.setStarted(true);
                            setDeviceValidationState(DeviceValidationState.Running);
                        } else {
                            // there was an error starting dribbling activity, finish
                            onFinishDribblingActivity();
                        }
                    }
                });
    }

    /**
     * Acts only after an OK response; before that the timeout has no effect.
     */
    private void onTimeOut() {
        if (started) {
            isTimeout = true;
            onFinishDribblingActivity();
        }
    }

    /**
     * Example: an OK response at t=0 and a last notification at t=3400 give a duration of 3400;
     * |3400 − 3000| = 400 ≤ 1000, so the step passes, while a last notification 1500 ms after the
     * response fails. Without an OK response startedAt is still 0, so the computed duration is not
     * used and the time is stored as -1.
     */
    private void onFinishDribblingActivity() {
        final long duration = System.currentTimeMillis() - startedAt;
        // unregister event handler
        EventBus.unregisterEventHandler(this);
        // remove timeout
        handler.removeCallbacks(timeOutCallback);
        // started?
        if (started) {
            result.setTime(duration);
        } else {
            result.setTime(-1);
            result.setStarted(false);
        }
        // timeout reached or anything else than  a started dribbling activity reached?
        if (isTimeout || !started) {
            result.setFinished(false);
            setDeviceValidationState(DeviceValidationState.Failed);
        } else {
            // is the dribbling activity canceled?
            if (isCanceled()) {
                setDeviceValidationState(DeviceValidationState.Aborted);
            } else {
                // Clearing started makes later notifications and cancel calls do nothing for this
                // run.
                started = false;
                // check if the deviation from 3 s is <= 1s
                if (Math.abs(duration - DRIBBLING_ACTIVITY_DURATION) > MAX_DRIBBLING_ACTIVITY_DEVIATION) {
                    setDeviceValidationState(DeviceValidationState.Failed);
                } else {
                    setDeviceValidationState(DeviceValidationState.Passed);
                }
            }
        }
    }

    @Override
    public void handle(Event event) {
        // dribbling activity notification received?
        if (event.is("event_device_notification")) {
            final DeviceNotificationEvent deviceNotificationEvent = (DeviceNotificationEvent) event;
            if (deviceNotificationEvent.getNotification() instanceof DribblingActivityRecordNotification) {
                if (started) {
                    final DribblingActivityRecordNotification dribblingActivityRecordNotification =
                            (DribblingActivityRecordNotification) deviceNotificationEvent.getNotification();
                    if (dribblingActivityRecordNotification.isLastNotification()) {
                        result.setFinished(true);
                        onFinishDribblingActivity();
                    }
                }
            }
        }
    }

    /**
     * Does nothing before an OK response, or once isCanceled() is true. Otherwise it aborts the
     * activity on the device and finishes, which reports Aborted when isCanceled() returns true
     * after super.cancel().
     */
    @Override
    public void cancel() {
        // no more aborted or running?
        if (!isCanceled() && started) {
            // cancel
            super.cancel();
            // abort dribbling activity
            DeviceFacade.abortActivity(null);
            onFinishDribblingActivity();
        }
    }

    @Override
    public void createDeviceValidationResult() {
        getDeviceValidationSuite().setDribblingActivityResult(result);
    }

    @Override
    public DeviceValidationResult getDeviceValidationResult() {
        return result;
    }

    private final Runnable timeOutCallback = new Runnable() {
        @Override
        public void run() {
            onTimeOut();
        }
    };
}
