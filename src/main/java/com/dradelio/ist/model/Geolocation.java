/*
 * Holds one latitude and longitude pair, readable through getters only.
 */
package com.dradelio.ist.model;

public class Geolocation {

	private float latitude;
	private float longitude;

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}
}
