/*
 * Ties each test pattern to a numeric code from 0 to 7 that getValue returns and parse maps back.
 */
package com.lorviria.model.type;

public enum TestPattern
{
    Pn9(0),
    Pn15(1),
    Z0Z0(2),
    AllOnes(3),
    AllZeroes(4),
    F0F0(5),
    FF00(6),
    UserDefined(7);

    private int value;

    private TestPattern(int value) { this.value = (short)value; }

    public int getValue() { return this.value; }

    public static TestPattern parse(int testValue)
    {
        for (TestPattern value : TestPattern.values()) {
            if (value.getValue() == testValue) { return value; }
        }
        // Codes outside 0 to 7, such as 8, return null.
        return null;
    }
}
