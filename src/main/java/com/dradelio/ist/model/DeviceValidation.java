/*
 * Plain bean grouping a validation type, a display name and a validation state. All three start
 * null, and the setters accept any value without cross-checks.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.type.DeviceValidationState;

public class DeviceValidation {
	
	/**
	 * Set independently of the state; nothing here ties a state to a type.
	 */
	private DeviceValidationType deviceValidationType;
	private String displayName;
	private DeviceValidationState deviceValidationState;
	
	public DeviceValidationState getDeviceValidationState() {
		return deviceValidationState;
	}
	public void setDeviceValidationState(DeviceValidationState deviceValidationState) {
		this.deviceValidationState = deviceValidationState;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public DeviceValidationType getDeviceValidationType() {
		return deviceValidationType;
	}
	public void setDeviceValidationType(DeviceValidationType deviceValidationType) {
		this.deviceValidationType = deviceValidationType;
	}
	
}
