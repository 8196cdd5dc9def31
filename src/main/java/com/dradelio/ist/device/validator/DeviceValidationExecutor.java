/*
 * Contract for one step in a device validation suite: start and cancel it, create and read its
 * result, and name its type, while the Delegate receives every state change.
 */
package com.dradelio.ist.device.validator;

import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.type.DeviceValidationState;

public interface DeviceValidationExecutor {

    public static interface Delegate {
        void onStateChanged( DeviceValidationState state);
    }

    /**
     * Attaches the step's result to the suite; getDeviceValidationResult may return null before
     * this call.
     */
    void createDeviceValidationResult();

    DeviceValidationResult getDeviceValidationResult();

    DeviceValidationType getDeviceValidationType();

    void start();

    void cancel();
}
