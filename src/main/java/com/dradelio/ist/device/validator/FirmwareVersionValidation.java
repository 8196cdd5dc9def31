/*
 * Checks that the connected device runs the firmware version the repository lists for its hardware
 * version and for the firmware type chosen by the manager. start checks the connection and then
 * decides synchronously, reporting Passed or Failed to the delegate. The result object lives in
 * the suite: createDeviceValidationResult stores an empty one and getDeviceValidationResult reads
 * it back from there.
 */
package com.dradelio.ist.device.validator;

import com.lorviria.model.DeviceInfo;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.FirmwareVersionValidationResult;
import com.dradelio.ist.model.specs.FirmwareVersionRepository;
import com.dradelio.ist.model.specs.FirmwareVersionSpecs;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.FirmwareType;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

/**
 * FirmwareVersionValidation
 */
public class FirmwareVersionValidation extends AbstractDeviceValidationExecutor {

    /********************************************
     * members
     ********************************************/
    final FirmwareType fwType;

    /********************************************
     * implementation
     ********************************************/
    public FirmwareVersionValidation(DeviceValidationExecutor.Delegate delegate, DeviceValidatorContext deviceValidatorContext, FirmwareType fwType) {
        super(delegate, deviceValidatorContext);
        this.fwType = fwType;
    }

    @Override
    public void start() {
        // check if connected
        final Device device = getDeviceValidatorContext().getDevice();
        if (device == null) {
            setDeviceValidationState(DeviceValidationState.Failed);
        } else {
            // check to see if we are already connected
            if (!device.equals(DeviceFacade.getCurrentDevice()) || !DeviceFacade.isConnected()) {
                // device not connected, fail
                setDeviceValidationState(DeviceValidationState.Failed);
            } else {
                startFirmwareVersionValidation();
            }
        }
    }

    private void startFirmwareVersionValidation() {
        // get device info
        final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
        // got a response?
        if (deviceInfo != null) {
            // lookup firmware version
            final int hwVersion = deviceInfo.getHardwareVersion();
            // Device info is read once, without waiting for a response. A null info, a hardware
            // version with no specs for this firmware type, or versions that do not compare equal
            // all fall through to Failed.
            final FirmwareVersionSpecs requiredSpecs = FirmwareVersionRepository.lookupByHwversion(fwType, hwVersion);
            // successful lookup?
            if (requiredSpecs != null) {
                // check if installed firmware matches with the one found in the repository
                if (requiredSpecs.getFirmwareVersion().compareTo(deviceInfo.getFirmwareVersion()) == 0) {
                    // success
                    setDeviceValidationState(DeviceValidationState.Passed);
                    // done
                    return;
                }
            }
        }
        // validation failed, no response, unable to lookup specs for a version,
        // or mismatch
        setDeviceValidationState(DeviceValidationState.Failed);
    }

    @Override
    public void createDeviceValidationResult() {
        // Stores a new, empty result each time the step starts, replacing any earlier one in the
        // suite.
        getDeviceValidationSuite().setFirmwareVersionResult(new FirmwareVersionValidationResult());
    }

    @Override
    public DeviceValidationResult getDeviceValidationResult() {
        return getDeviceValidationSuite().getFirmwareVersionResult();
    }
}
