/*
 * Major/minor version pair, built from two ints or from one packed int, compared field by field
 * and converted to and from "major.minor" text.
 */
package com.lorviria.protocol;

/**
 * This class is used to wrap up the different protocol version numbers.
 */
public class ProtocolVersion
{
    private final int minor;
    private final int major;

    /**
     * The low byte is minor and the next byte is major; higher bits are dropped, so 0x0203 gives
     * 2.3.
     */
    public ProtocolVersion(final int combinedRevision) {
        minor = combinedRevision & 0xff;
        major = (combinedRevision >> 8) & 0xff;
    }

    public ProtocolVersion(final int major, final int minor) {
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

    /**
     * Returns a negative, zero or positive number as this version is lower, equal or higher; 1.9
     * against 2.0 returns -1.
     */
    public int compareTo(final ProtocolVersion rhs)
    {
        return (major != rhs.major) ? (major - rhs.major) : (minor - rhs.minor);
    }

    /**
     * Returns null unless the text splits into exactly two dot-separated parts, so "1.2.3" yields
     * null; a non-numeric part throws NumberFormatException.
     */
    public static ProtocolVersion parse(final String version)
    {
        ProtocolVersion result = null;
        String v[] = version.split("\\.");
        if (v.length == 2) {
            int major = Integer.parseInt(v[0]);
            int minor = Integer.parseInt(v[1]);
            result = new ProtocolVersion(major, minor);
        }
        return result;
    }
}
