/*
 * Validation steps a suite can run, each matching one result slot in the suite.
 */
package com.dradelio.ist.model.devicevalidator;

public enum DeviceValidationType {
	Connect,
	UpdateFirmware,
	Reconnect,
	DataStream,
	DribblingActivity,
	StatusRequest,
	FirmwareVersion,
	BatteryVoltage
}
