/*
 * Type numbers shared by both ends of the connection. The sender and the receiver must register
 * the same number for the same payload class.
 */
package com.dradelio.ist.libglass.facade;

public class GlassDataTypes {
	
	// control data types
	public static final int DATA_TYPE_ACTIVITY_FINISHED = 4;
	public static final int DATA_TYPE_ACTIVITY_STARTED = 3;
	
	
	// activity data types
	public static final int DATA_TYPE_DRIBBLING_RECORD = 2;
	public static final int DATA_TYPE_SHOOTING_RECORD = 1;
	
}
