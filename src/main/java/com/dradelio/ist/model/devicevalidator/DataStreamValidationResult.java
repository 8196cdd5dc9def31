package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the data stream step, with the measured speed.
 */
public class DataStreamValidationResult extends AbstractValidationResult {

	private int speed;

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
