package com.dradelio.ist.controllers.firmware;

import android.content.Context;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.Version;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.specs.FirmwareVersionRepository;
import com.dradelio.ist.model.specs.FirmwareVersionSpecs;
import com.dradelio.ist.model.specs.firmware.FirmwareOEMVersionSpecs;
import com.dradelio.ist.model.type.FirmwareType;
import com.dradelio.libdroid.core.CoreSettings;

import java.util.Arrays;

/**
 * OEM counterpart of the Manufacture visitor, with an override that depends on the app version.
 */
public class FirmwareOEMVersionSpecsVisitor {

    public static boolean isUpdateAvailable(final Context context) {

        boolean result = false;

        final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
        if (deviceInfo != null) {

            // Firmware Version
            final Version currentVersion = deviceInfo.getFirmwareVersion();

            // Firmware updates, by the specs
            final FirmwareVersionSpecs specs = FirmwareVersionRepository.lookupByHwversion(FirmwareType.OEM, deviceInfo.getHardwareVersion());

            if (CoreSettings.getVersion().contains("1.3.")) { // Workaround: version 1.3.x uses a different firmware file

                // Hardware version 2 on any firmware other than 0.97, older or newer, is reported
                // as updatable without checking the assets. Every other device in this branch gets
                // false.
                if ((deviceInfo.getHardwareVersion() == 2) && (currentVersion != null) && (currentVersion.compareTo(new Version(0, 97)) != 0)) return true;

            }
            else {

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
        }

        return result;
    }


    /**
     * Listing failures are swallowed and reported as the file not being found.
     */
    private static boolean isFirmwareExists(final Context context, final String fileName) {

        boolean exists = false;

        try {
            // list all the files inside assets/firmwares
            final String[] files = context.getResources().getAssets().list("firmwares");
            exists = Arrays.asList(files).contains(fileName);
        }
        catch (final Exception e) {
            exists = false;
        }

        return exists;
    }

    public static String getFirmwareFileName(final Context context) {

        String filename = null;

        final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
        if (deviceInfo != null) {

            // Firmware Version
            final Version currentVersion = deviceInfo.getFirmwareVersion();

            // Firmware updates, by the specs
            final FirmwareVersionSpecs specs = FirmwareVersionRepository.lookupByHwversion(FirmwareType.OEM, deviceInfo.getHardwareVersion());

            // Must stay in step with the same branch in isUpdateAvailable, so that a reported
            // update always has a file name.
            if(CoreSettings.getVersion().contains("1.3.")){ // Workaround: version 1.3.x uses a different firmware file
            	if((deviceInfo.getHardwareVersion()==2) && (currentVersion != null) && (currentVersion.compareTo(new Version(0, 97))!=0)){
            		// Here the file comes from VersionTwoWorkaround, not from the spec that was
            		// looked up.
            		filename = FirmwareOEMVersionSpecs.VersionTwoWorkaround.getFirmwareFileName();
            	}
            	else{
            		filename=null;
            	}
            }
            else{
            	// If we have valid data, ...
                if ((currentVersion != null) && (specs != null)) {

                    // If the specs firmware version is greater than the device firmware version,
                    // and the firmware exists in the package, ...
                    if ((currentVersion.compareTo(specs.getFirmwareVersion()) < 0) && isFirmwareExists(context, specs.getFirmwareFileName())) {
                        filename = specs.getFirmwareFileName();
                    }
                }
            }
        }

        return filename;
    }
}
