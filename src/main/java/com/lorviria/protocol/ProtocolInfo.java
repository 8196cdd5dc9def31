/*
 * Immutable holder for device origin details: a numeric release type, three ProtocolVersion values
 * for protocol, bootloader and firmware, and integer hardware version and serial number. The
 * constructor checks and stores everything once, the getters return the stored values,
 * getReleaseType turns the numeric code into a label, and toString joins all fields into one line.
 */
package com.lorviria.protocol;

/**
 * Used to provide firmware origin information.
 */
public class ProtocolInfo
{
    private final int releaseType;
    private final ProtocolVersion protocolVersion;
    private final ProtocolVersion bootloaderVersion;
    private final ProtocolVersion firmwareVersion;
    private final int hardwareVersion;
    private final int serialNumber;

    /**
     * Rejects a null in any of the three versions, so toString can call their toString without
     * checks; the three integer fields accept any value.
     */
    public ProtocolInfo(final int releaseType, final ProtocolVersion protocolVersion, final ProtocolVersion bootloaderVersion, final ProtocolVersion firmwareVersion, final int hardwareVersion, final int serialNumber)
    {

        if ((protocolVersion == null) || (bootloaderVersion == null) || (firmwareVersion == null)) {
            throw new IllegalArgumentException("no versions can be null");
        }
        this.releaseType = releaseType;
        this.protocolVersion = protocolVersion;
        this.bootloaderVersion = bootloaderVersion;
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.serialNumber = serialNumber;
    }

    /**
     * Maps the stored code to a label: 1 gives "OEM", 2 gives "Debug" and 3 gives "Manufacture".
     * Any other value, including 0 or a negative, gives "Unknown".
     */
    public String getReleaseType()
    {
        String s;

        switch (releaseType)
        {
            case 1:
                s = "OEM";
                break;
            case 2:
                s = "Debug";
                break;
            case 3:
                s = "Manufacture";
                break;
            default:
                s = "Unknown";
        }
        return s;
    }

    public int getReleaseTypeValue() {
        return releaseType;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public ProtocolVersion getBootloaderVersion() {
        return bootloaderVersion;
    }

    public ProtocolVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getHardwareVersion()
    {
        return hardwareVersion;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString() {
        // Prints the raw release type number, not its label; type 1 with versions 1.0, 2.1 and 3.4
        // starts "type=1 protocol=1.0 boot=2.1 firm=3.4".
        return String.format("type=%d protocol=%s boot=%s firm=%s hw=%d serial=%d",
                releaseType,
                protocolVersion.toString(),
                bootloaderVersion.toString(),
                firmwareVersion.toString(),
                hardwareVersion,
                serialNumber);
    }
}
