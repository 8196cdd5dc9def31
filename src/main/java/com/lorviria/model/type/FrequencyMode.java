package com.lorviria.model.type;

/** Radio frequency hopping mode configuration. */
public enum FrequencyMode
{
    /** Frequency hopping enabled. */
    Hopping(1),

    /** Frequency hopping disabled. */
    Single(3);

    private int value;

    FrequencyMode(int value) { this.value = (short)value; }

    public int getValue() { return this.value; }

    /**
     * The values are not contiguous (1 and 3), so any other input, including 2, returns null
     * rather than a mode.
     */
    public static FrequencyMode parse(int testValue)
    {
        for (FrequencyMode mode : FrequencyMode.values()) {
            if (mode.getValue() == testValue) { return mode; }
        }
        return null;
    }
}
