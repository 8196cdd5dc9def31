/*
 * Holds fixed identity data for a device: a numeric release type, three Version objects, and
 * integer hardware and serial values, all set once in the constructor. The constructor rejects a
 * null for any of the three versions, so toString can call toString on each of them without a null
 * check. getReleaseType turns the stored code into a label instead of returning the number.
 */
package com.lorviria.model;

public class DeviceInfo {

  private final int releaseType;
  private final Version protocolVersion;
  private final Version bootloaderVersion;
  private final Version firmwareVersion;
  private final int hardwareVersion;
  private final int serialNumber;

  public DeviceInfo(int releaseType, Version protocolVersion, Version bootloaderVersion, Version firmwareVersion, int hardwareVersion, int serialNumber) {
    if (protocolVersion == null || bootloaderVersion == null || firmwareVersion == null) {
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
   * Maps codes 1, 2 and 3 to "OEM", "Debug" and "Manufacture". Any other value, including 0 or a
   * negative one, gives "Unknown"; for example, a stored 0x02 returns "Debug".
   */
  public String getReleaseType() {
    String releaseType;

    switch (this.releaseType) {
      case 0x01:
        releaseType = "OEM";
        break;
      case 0x02:
        releaseType = "Debug";
        break;
      case 0x03:
        releaseType = "Manufacture";
        break;
      default:
        releaseType = "Unknown";
    }

    return releaseType;
  }

  public Version getProtocolVersion() {
    return protocolVersion;
  }

  public Version getBootloaderVersion() {
    return bootloaderVersion;
  }

  public Version getFirmwareVersion() {
    return firmwareVersion;
  }

  public int getHardwareVersion() {
    return hardwareVersion;
  }

  public int getSerialNumber() {
    return serialNumber;
  }

  @Override
  public String toString() {
    // Prints the raw release code with %d, not the label that getReleaseType returns.
    return String.format("type=%d protocol=%s boot=%s firm=%s hw=%d serial=%d", releaseType, protocolVersion.toString(), bootloaderVersion.toString(), firmwareVersion.toString(), hardwareVersion, serialNumber);
  }
}
