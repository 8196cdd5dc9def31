/*
 * Postal address of an account as five free-text strings: address line, city, state, zip and
 * country. The class applies no format or check to any of them.
 */
package com.dradelio.ist.model;

public class UserAccountAddress {

	private String address;
	private String city;
	private String state;
	private String zip;
	private String country;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
