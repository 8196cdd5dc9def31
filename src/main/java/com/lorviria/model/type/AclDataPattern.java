/*
 * Ties each ACL data pattern to a numeric code that getValue returns and parse maps back to its
 * constant.
 */
package com.lorviria.model.type;

public enum AclDataPattern
{
    AllZeroes(0),
    AllOnes(1),
    Z0Z0(2),
    F0F0(3),
    Ordered(4),
    Prbs9Random(5);

    private int value;

    private AclDataPattern(int value) { this.value = (short)value; }

    public int getValue() { return this.value; }

    public static AclDataPattern parse(int testValue)
    {
        for (AclDataPattern value : AclDataPattern.values()) {
            if (value.getValue() == testValue) { return value; }
        }
        // Codes outside 0 to 5, such as 6 or -1, return null, so callers must check.
        return null;
    }
}
