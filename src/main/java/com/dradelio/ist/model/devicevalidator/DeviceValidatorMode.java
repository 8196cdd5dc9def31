/*
 * Contexts in which a validation suite runs, stored in the suite's mode field.
 */
package com.dradelio.ist.model.devicevalidator;

public enum DeviceValidatorMode {
	SensorManufacturing,
	BasketballAssembly,
	PrePackaging,
	SensorManufacturingWithFirmwareValidation
}
