/*
 * Lists validator test sequences and maps each to its DeviceValidatorMode; each Enhanced sequence
 * shares the mode of its plain counterpart.
 */
package com.dradelio.ist.model.type;

import com.dradelio.ist.model.devicevalidator.DeviceValidatorMode;

public enum DeviceValidatorTestSequence {
	SensorAssembler,
	SensorAssemblerEnhanced,
	BasketballManufacturer,
	PackagingAnfFulfillment,
	PackagingAnfFulfillmentEnhanced;
	
	public DeviceValidatorMode getMode() {
		DeviceValidatorMode mode;
		
		switch ( this ) {
			case SensorAssembler:
			case SensorAssemblerEnhanced:
				mode = DeviceValidatorMode.SensorManufacturing;
				break;
			
			case BasketballManufacturer:
				mode = DeviceValidatorMode.BasketballAssembly;
				break;
				
			case PackagingAnfFulfillment:
			case PackagingAnfFulfillmentEnhanced:
				mode = DeviceValidatorMode.PrePackaging;
				break;
			
			// No current constant reaches this; a new one without a case falls back to
			// SensorManufacturing.
			default:
				mode = DeviceValidatorMode.SensorManufacturing;
				break;
		}
		
		return mode;
	}
}
