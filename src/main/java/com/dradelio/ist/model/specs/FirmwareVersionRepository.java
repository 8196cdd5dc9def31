package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.firmware.FirmwareManufactureVersionSpecs;
import com.dradelio.ist.model.specs.firmware.FirmwareOEMVersionSpecs;
import com.dradelio.ist.model.type.FirmwareType;

import java.util.ArrayList;
import java.util.Arrays;

public class FirmwareVersionRepository {
	/**
	 * Looks up the firmware for the determined sensor and device version.
	 * 
	 * @param fwType Type of the required firmware.
	 * @param hwVersion Device version of the sensor.
	 * @return The firmware info.
	 */
	public static FirmwareVersionSpecs lookupByHwversion(FirmwareType fwType, int hwVersion) {
		for (FirmwareVersionSpecs specs : getValuesByFirmwareType(fwType)) {
			// Returns the first spec whose hardware version equals hwVersion; null when none match
			// or the type has no table.
			if (specs.getHwVersion()==hwVersion) {
				return specs;
			}
		}
		return null;
	}

	/**
	 * Gets the list of FirmwareVersionSpecs values for the provided firmware
	 * type.
	 * 
	 * @param fwType
	 *            The firmware type.
	 * @return The list of firmware Specs.
	 */
	private static ArrayList<FirmwareVersionSpecs> getValuesByFirmwareType(FirmwareType fwType) {
		final ArrayList<FirmwareVersionSpecs> values = new ArrayList<FirmwareVersionSpecs>();

		if (fwType == FirmwareType.OEM) {
			values.addAll(Arrays.asList(FirmwareOEMVersionSpecs.values()));
			// VersionTwoWorkaround is removed from OEM results, so lookupByHwversion never returns
			// it.
			values.remove(FirmwareOEMVersionSpecs.VersionTwoWorkaround);
		} else if (fwType == FirmwareType.Manufacture) {
			values.addAll(Arrays.asList(FirmwareManufactureVersionSpecs.values()));
		}
		return values;
	}
}
