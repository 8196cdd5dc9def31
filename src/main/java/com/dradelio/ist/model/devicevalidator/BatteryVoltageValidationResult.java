package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the battery step: voltage and charge in percent.
 */
public class BatteryVoltageValidationResult implements DeviceValidationResult {

	private int position;
	private boolean passed;
	private int batteryVoltage;
	private int batteryPercentage;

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

	public int getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(int batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public int getBatteryPercentage() {
		return batteryPercentage;
	}

	public void setBatteryPercentage(int batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}
}
