/*
 * Two-part version number built from a packed int, from two ints or from a dotted string, and
 * ordered by major first and then minor.
 */
package com.lorviria.model;

public class Version implements Comparable<Version> {

  private final int minor;
  private final int major;

  /**
   * The low byte becomes minor and the next byte major; bits above 16 are dropped. For example,
   * 0x0203 gives 2.3.
   */
  public Version(int combinedRevision) {
    this.minor = (combinedRevision & 0x00FF);
    this.major = (combinedRevision >> 8) & 0x00FF;
  }

  public Version(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  public int getMinor() {
    return minor;
  }

  public int getMajor() {
    return major;
  }

  @Override
  public String toString() {
    return String.format("%d.%d", major, minor);
  }

  @Override
  public int compareTo(Version rhs) {
    if (this.major != rhs.major) {
      return this.major - rhs.major;
    }
    return this.minor - rhs.minor;
  }

  /**
   * Returns null unless the string splits into exactly two dot-separated parts; a non-numeric part
   * throws NumberFormatException.
   */
  public static Version parse(String version) {
    Version result = null;
    String[] v = version.split("\\.");
    if (v.length == 2) {
      int major = Integer.parseInt(v[0]);
      int minor = Integer.parseInt(v[1]);
      result = new Version(major, minor);
    }
    return result;
  }

}
