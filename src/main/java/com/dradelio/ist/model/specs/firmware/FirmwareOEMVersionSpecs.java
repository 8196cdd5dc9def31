/*
 * Lists firmware images by hardware version. Each constant holds the hardware version, the
 * firmware Version and the image file name, and the getters read them back.
 */
package com.dradelio.ist.model.specs.firmware;

import com.lorviria.model.Version;
import com.dradelio.ist.model.specs.FirmwareVersionSpecs;

public enum FirmwareOEMVersionSpecs implements FirmwareVersionSpecs
{
    VersionOne(1, new Version(0, 73), "ist1_hw1_oem_0.73.bin"),
    /**
     * Two constants carry hardware version 2, with firmware 0.106 and 0.97, so the hardware
     * version alone does not select a single entry.
     */
    VersionTwo(2, new Version(0, 106), "ist1_hw2_oem_0.106.bin"),
    VersionTwoWorkaround(2, new Version(0, 97), "ist1_hw2_oem_0.97.bin");

    private final int hwVersion;
    private final Version firmwareVersion;
    private final String firmwareFileName;

    private FirmwareOEMVersionSpecs(int hwVersion, Version firmwareVersion, String firmwareFileName)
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
