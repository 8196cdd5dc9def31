/*
 * Pairs a hardware version with the firmware version and file name built for it. The constant
 * exposes these through three getters.
 */
package com.dradelio.ist.model.specs.firmware;

import com.lorviria.model.Version;
import com.dradelio.ist.model.specs.FirmwareVersionSpecs;

public enum FirmwareManufactureVersionSpecs implements FirmwareVersionSpecs
{
    /**
     * Hardware version 2 maps to firmware 0.106, which is loaded from the named .bin file. The
     * Version object is created once, when the enum class initializes.
     */
    VersionTwo(2, new Version(0, 106), "ist1_hw2_mfr_0.106.bin");

    private final int hwVersion;
    private final Version firmwareVersion;
    private final String firmwareFileName;

    private FirmwareManufactureVersionSpecs(int hwVersion, Version firmwareVersion, String firmwareFileName)
    {
        this.hwVersion = hwVersion;
        this.firmwareVersion = firmwareVersion;
        this.firmwareFileName = firmwareFileName;
    }

    public int getHwVersion()
    {
        return hwVersion;
    }

    public Version getFirmwareVersion()
    {
        return firmwareVersion;
    }

    public String getFirmwareFileName()
    {
        return firmwareFileName;
    }
}
