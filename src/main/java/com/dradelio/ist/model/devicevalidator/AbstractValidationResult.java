package com.dradelio.ist.model.devicevalidator;

/**
 * Position and pass flag, which every validation step result carries.
 */
public abstract class AbstractValidationResult implements DeviceValidationResult {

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
