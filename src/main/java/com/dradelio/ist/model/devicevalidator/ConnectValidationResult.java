package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the first connection to the ball.
 */
public class ConnectValidationResult extends AbstractValidationResult {
}
