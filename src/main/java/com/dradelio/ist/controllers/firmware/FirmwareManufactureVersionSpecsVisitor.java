package com.dradelio.ist.controllers.firmware;

import android.content.Context;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.Version;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.specs.FirmwareVersionRepository;
import com.dradelio.ist.model.specs.FirmwareVersionSpecs;
import com.dradelio.ist.model.type.FirmwareType;

import java.util.Arrays;

/**
 * Decides whether the bundled Manufacture firmware is newer than the firmware on the connected
 * device.
 */
public class FirmwareManufactureVersionSpecsVisitor {

    /**
     * Returns false when there is no device info, no firmware version or no spec for the hardware
     * version, or when the spec's file is not in assets/firmwares. Only a strictly newer spec
     * version counts, so an equal version gives false.
     */
    public static boolean isUpdateAvailable(final Context context) {

        boolean result = false;

        final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
        if (deviceInfo != null) {

            // Firmware Version
            final Version currentVersion = deviceInfo.getFirmwareVersion();

            // Firmware updates, by the specs
            final FirmwareVersionSpecs specs = FirmwareVersionRepository.lookupByHwversion(FirmwareType.Manufacture, deviceInfo.getHardwareVersion());

            // If we have valid data, ...
            if ((currentVersion != null) && (specs != null)) {

                // If the specs firmware version is greater than the device firmware version,
                // and the firmware exists in the package, ...
                if ((currentVersion.compareTo(specs.getFirmwareVersion()) < 0) && isFirmwareExists(context, specs.getFirmwareFileName())) {

                    // Yes, an upgrade is available
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Any failure while listing assets, including a null list, is caught and reported as not found
     * instead of being thrown.
     */
    private static boolean isFirmwareExists(final Context context, final String fileName) {

        boolean exists = false;

        try {
            //list all the files inside assets/firmwares
            final String[] files = context.getResources().getAssets().list("firmwares");
            exists = Arrays.asList(files).contains(fileName);
            
        }
        catch (final Exception e) {
            exists = false;
        }

        return exists;
    }
    
    /**
     * Runs the same checks as isUpdateAvailable and returns the spec's file name when they pass,
     * otherwise null. A non-null result therefore means an update is available.
     */
    public static String getFirmwareFileName(final Context context) {
    	
        String filename = null;

        final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
        if (deviceInfo != null) {

            // Firmware Version
            final Version currentVersion = deviceInfo.getFirmwareVersion();

            // Firmware updates, by the specs
            final FirmwareVersionSpecs specs = FirmwareVersionRepository.lookupByHwversion(FirmwareType.Manufacture, deviceInfo.getHardwareVersion());

            // If we have valid data, ...
            if ((currentVersion != null) && (specs != null)) {

                // If the specs firmware version is greater than the device firmware version,
                // and the firmware exists in the package, ...
                if ((currentVersion.compareTo(specs.getFirmwareVersion()) < 0) && isFirmwareExists(context, specs.getFirmwareFileName())) {
                    filename = specs.getFirmwareFileName();
                }
            }
        }

        return filename;
        
    }
    
}
