/*
 * Describes one firmware build: its version, target hardware version and file name.
 */
package com.dradelio.ist.model.specs;

import com.lorviria.model.Version;

public interface FirmwareVersionSpecs {
	public Version getFirmwareVersion();

	public int getHwVersion();
	
	public String getFirmwareFileName();
}
