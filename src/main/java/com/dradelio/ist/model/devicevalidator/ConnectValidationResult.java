package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the first connection to the ball.
 */
public class ConnectValidationResult implements DeviceValidationResult {

	private int position;
	private boolean passed;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}
}
