/*
 * Ties each ACL type to a numeric code from 0 to 11 that getValue returns and parse maps back.
 */
package com.lorviria.model.type;

public enum AclType
{
    DM1(0),
    DH1(1),
    DM3(2),
    DH3(3),
    DM5(4),
    DH5(5),
    DH1_2(6),
    DH3_2(7),
    DH5_2(8),
    DH1_3(9),
    DH3_3(10),
    DH5_3(11);

    private int value;

    private AclType(int value) { this.value = (short)value; }

    public int getValue() { return this.value; }

    public static AclType parse(int testValue)
    {
        for (AclType value : AclType.values()) {
            if (value.getValue() == testValue) { return value; }
        }
        // Codes outside 0 to 11, such as 12, return null.
        return null;
    }
}
