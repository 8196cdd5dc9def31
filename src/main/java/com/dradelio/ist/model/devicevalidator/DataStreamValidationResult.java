package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the data stream step, with the measured speed.
 */
public class DataStreamValidationResult implements DeviceValidationResult {

	private int position;
	private boolean passed;
	private int speed;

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

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
