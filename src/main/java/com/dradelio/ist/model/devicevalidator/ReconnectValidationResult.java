package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the connection made again after the firmware update.
 */
public class ReconnectValidationResult extends AbstractValidationResult {
}
