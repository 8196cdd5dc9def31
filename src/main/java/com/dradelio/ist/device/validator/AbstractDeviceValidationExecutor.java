/*
 * Base for a single step in a device validation suite. It binds to the DeviceValidation entry at
 * the suite's current progress index and keeps that entry's state. Subclasses report state through
 * setDeviceValidationState, which also marks the result's pass flag on final states and notifies
 * the delegate. Cancellation only raises a flag that subclasses must poll.
 */
package com.dradelio.ist.device.validator;

import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

public abstract class AbstractDeviceValidationExecutor implements DeviceValidationExecutor {

    private final Delegate delegate;
    private final DeviceValidatorContext deviceValidatorContext;
    private final DeviceValidation deviceValidation;
    private boolean canceled;

    public AbstractDeviceValidationExecutor(Delegate delegate, DeviceValidatorContext deviceValidatorContext) {
        this.delegate = delegate;
        this.deviceValidatorContext = deviceValidatorContext;
        // The entry is chosen by the suite's progress at construction time, so progress must
        // already point at this executor's step; a later change to progress does not rebind it.
        deviceValidation = deviceValidatorContext.getDeviceValidations().get(deviceValidatorContext.getDeviceValidationSuite().getProgress());
    }

    protected DeviceValidationState getDeviceValidationState() {
        return deviceValidation.getDeviceValidationState();
    }

    protected DeviceValidationSuite getDeviceValidationSuite() {
        return deviceValidatorContext.getDeviceValidationSuite();
    }

    protected DeviceValidatorContext getDeviceValidatorContext() {
        return deviceValidatorContext;
    }

    /**
     * Any state other than Init or Running counts as final, for example Passed, Failed and
     * Aborted.
     */
    private boolean isFinalState(DeviceValidationState state) {
        return state != DeviceValidationState.Init && state != DeviceValidationState.Running;
    }

    protected void setDeviceValidationState(DeviceValidationState deviceValidationState) {
        // Writing the same final state twice is ignored, so the delegate is told only once. For
        // example, Failed followed by Failed notifies once, while Running followed by Running
        // notifies twice.
        if (!isFinalState(getDeviceValidationState()) || getDeviceValidationState() != deviceValidationState) {
            deviceValidation.setDeviceValidationState(deviceValidationState);

            DeviceValidationResult result = getDeviceValidationResult();
            // The pass flag is set only on final states: Passed gives true and any other final
            // state gives false. Subclasses may overwrite it after this call.
            if (result != null && isFinalState(deviceValidationState)) {
                result.setPassed(deviceValidationState == DeviceValidationState.Passed);
            }
            if (delegate != null) {
                delegate.onStateChanged(deviceValidationState);
            }
        }
    }

    protected boolean isCanceled() {
        return canceled;
    }

    /**
     * The flag is never cleared, so an executor cannot be restarted after cancel.
     */
    private void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public void cancel() {
        setCanceled(true);
    }

    @Override
    public DeviceValidationType getDeviceValidationType() {
        return deviceValidation.getDeviceValidationType();
    }

}
