/*
 * Shared state handed between validator presenters: the Android context, the chosen device, the
 * validation list and the current suite. AbstractDeviceValidatorPagePresenter clears the suite and
 * the list before its manager builds a new suite. The list starts empty and getDeviceValidations
 * returns it directly, so callers that change it change the context's own list.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;

import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;

import java.util.ArrayList;
import java.util.List;

public class DeviceValidatorContext {
	
	private final Context context;
	private Device device;
	private List<DeviceValidation> deviceValidations;
	private DeviceValidationSuite deviceValidationSuite;
	
	public DeviceValidatorContext(Context context) {
		this.context = context;
		
		deviceValidations = new ArrayList<DeviceValidation>();
	}
	
	public DeviceValidationSuite getDeviceValidationSuite() {
		return deviceValidationSuite;
	}
	
	public void setDeviceValidationSuite(DeviceValidationSuite deviceValidationSuite) {
		this.deviceValidationSuite = deviceValidationSuite;
	}
	
	public Device getDevice()
	{
		return device;
	}
	
	public void setDevice(Device device) {
		this.device = device;
	}
	
	public Context getContext() {
		return context;
	}
	
	public List<DeviceValidation> getDeviceValidations() {
		return deviceValidations;
	}
	
	public void setDeviceValidations(
			List<DeviceValidation> deviceValidations) {
		this.deviceValidations = deviceValidations;
	}
	
	/**
	 * Guards against null, which setDeviceValidations allows.
	 */
	public void clearDeviceValidations() {
		if (deviceValidations != null) {
			deviceValidations.clear();
		}
	}
	
}
