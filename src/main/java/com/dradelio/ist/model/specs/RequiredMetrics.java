/*
 * Read-only view of the target values a drill requires; intensity and time are doubles, and the
 * others are integers.
 */
package com.dradelio.ist.model.specs;

public interface RequiredMetrics {

	public abstract int getNeededControl();
	
	public abstract double getNeededIntensity();
	
	public abstract int getNeededDribble();

	public abstract int getNeededTotalShots();
	
	public abstract int getNeededShotAccuracy();
	
	public abstract double getNeededTime();
}
