package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the firmware update step.
 */
public class UpdateFirmwareValidationResult extends AbstractValidationResult {
}
