/*
 * Common contract for a validation step's result: its position and whether it passed.
 */
package com.dradelio.ist.model.devicevalidator;

public interface DeviceValidationResult {
	
	public void setPosition(int position);
	
	public int getPosition();
	
	public boolean isPassed();
	
	public void setPassed(boolean passed);
}
