/*
 * Bluetooth device identity made of a name and an address, plus a signal-strength value. Equality,
 * hashing and ordering use only the address, ignoring letter case. A short ball id is derived from
 * the end of the address.
 */
package com.dradelio.ist.model;

import android.bluetooth.BluetoothDevice;

public class Device implements Comparable<Device> {
	
	/**
	 * The number of trailing address characters, after colons are removed, that getBallId returns.
	 */
	public static final int ID_LENGTH = 6;
	public static final String NAME_PREFIX = "IST-";
	
	public static final String ADDRESS_MOCKED = "00:00:00:FF:FF:FF";
	
	private String name;
	private String address;
	
	private short rssi = 0;
	
	
	public Device() {
		
	}
	
	
	/**
	 * Copies only the name and the address; rssi stays 0.
	 */
	public Device(BluetoothDevice btDevice) {
		name = btDevice.getName();
		address = btDevice.getAddress();
	}
	
	
	public Device(String name, String address) {
		this.name = name;
		this.address = address;
	}
	
	
	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getDisplayName() {
		// Example: "IST-1234" gives "1234", while a name of exactly "IST-" is returned unchanged.
		// The name must be non-null here.
		if (name.startsWith(NAME_PREFIX) && name.length() > NAME_PREFIX.length())
			return name.substring(NAME_PREFIX.length());
		
		return name;
	}
	
	
	public String getAddress() {
		return address;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}
	
	
	public short getRssi() {
		return rssi;
	}
	
	public void setRssi(short rssi) {
		this.rssi = rssi;
	}
	
	
	/**
	 * Example: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", whose last six characters are "ddeeff".
	 * A null address, or one shorter than six characters after removing colons, gives null.
	 */
	public String getBallId() {
		if (address != null) {
			String adr = address.trim();
			adr = adr.replace(":", "");
			adr = adr.toLowerCase();
			final int length = adr.length();
			if (length >= ID_LENGTH) {
				final String id = adr.substring(length - ID_LENGTH, length);
				return id;
			}
		}
		return null;
	}
	
	
	public boolean isMocked() {
		// An exact, case-sensitive match, unlike equals, which ignores case.
		return address != null && ADDRESS_MOCKED.equals(address);
	}
	
	
	@Override
	public int hashCode() {
		// Upper-casing keeps the hash consistent with the case-insensitive equals. A null address
		// hashes to 65.
		return ((address == null) ? 0 : address.toUpperCase().hashCode()) + 65;
	}

	
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof Device)
			return 0 == compareTo((Device) object);
		
		return false;
	}


	@Override
	public int compareTo(Device another) {
		// Both addresses must be non-null; equals relies on this as well.
		return getAddress().toUpperCase().compareTo(another.getAddress().toUpperCase());
	}
	
}
