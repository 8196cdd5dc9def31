package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the firmware version check.
 */
public class FirmwareVersionValidationResult extends AbstractValidationResult {
}
