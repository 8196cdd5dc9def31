/*
 * Validation step that reads the connected device's battery voltage and passes only when the
 * derived charge is above a threshold. start checks that the context's device is the current,
 * connected one, then requests the voltage asynchronously. finishTest turns the response into
 * Passed, Failed or Aborted and fills in the result that this step owns.
 */
package com.dradelio.ist.device.validator;

import com.dradelio.ist.device.DeviceBatteryFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.OnCompletionListener;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.BatteryVoltageValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

public class BatteryVoltageValidation extends AbstractDeviceValidationExecutor {

    /**
     * Percentage that must be exceeded, so exactly 10 fails.
     */
    public static final int BATTERY_PERCENTAGE_THRESHOLD = 10;
    private final BatteryVoltageValidationResult result = new BatteryVoltageValidationResult();

    public BatteryVoltageValidation(DeviceValidationExecutor.Delegate delegate, DeviceValidatorContext deviceValidatorContext) {
        super(delegate, deviceValidatorContext);
    }

    @Override
    public void start() {
        Device device = getDeviceValidatorContext().getDevice();
        if (device == null) {
            setDeviceValidationState(DeviceValidationState.Failed);
        } else {
            // Fails without sending any request unless the context device equals the facade's
            // current device and that device is connected.
            if (!device.equals(DeviceFacade.getCurrentDevice()) || !DeviceFacade.isConnected()) {
                setDeviceValidationState(DeviceValidationState.Failed);
            } else {
                setDeviceValidationState(DeviceValidationState.Running);
                doRequest();
            }
        }
    }

    private void doRequest() {
        DeviceBatteryFacade.getBatteryVoltageLevel(new OnCompletionListener<Integer>() {
            @Override
            public void onCompletion(Integer response) {
                BatteryVoltageValidation.this.finishTest(response);
            }
        });
    }

    /**
     * A null voltage means the request failed.
     */
    private void finishTest(Integer batteryVoltage) {
        DeviceValidationState state;
        if (batteryVoltage != null) {
            state = DeviceValidationState.Passed;
        } else {
            state = DeviceValidationState.Failed;
            result.setPassed(false);
        }

        // Cancellation does not stop the pending request; it is checked only when the response
        // arrives, and it overrides Passed or Failed with Aborted.
        if (isCanceled()) {
            state = DeviceValidationState.Aborted;
        }

        setDeviceValidationState(state);

        // The base class has just marked the result passed; these lines fill in the readings and
        // replace that flag with the threshold check, so a computed 10% ends as not passed and 11%
        // as passed.
        if (state == DeviceValidationState.Passed) {
            result.setBatteryVoltage(batteryVoltage);
            result.setBatteryPercentage(DeviceBatteryFacade.getBatteryPercentage(batteryVoltage));
            result.setPassed(result.getBatteryPercentage() > BATTERY_PERCENTAGE_THRESHOLD);
        }
    }

    @Override
    public void createDeviceValidationResult() {
        // Publishes this step's result object into the suite so the suite holds the same instance
        // that finishTest fills.
        getDeviceValidationSuite().setBatteryVoltageValidationResult(result);
    }

    @Override
    public DeviceValidationResult getDeviceValidationResult() {
        return result;
    }
}
