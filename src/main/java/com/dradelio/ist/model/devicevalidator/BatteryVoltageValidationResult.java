/*
 * Adds two battery readings to the base result's position and pass flag. Both are plain ints, and
 * this class enforces no range or unit.
 */
package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the battery step: voltage and charge in percent.
 */
public class BatteryVoltageValidationResult extends AbstractValidationResult {

	private int batteryVoltage;
	private int batteryPercentage;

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
