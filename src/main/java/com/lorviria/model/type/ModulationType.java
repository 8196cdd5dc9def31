package com.lorviria.model.type;

/** Modulation types supported by the 94Fifty Sphere. */
public enum ModulationType
{
    /** Continuous wave modulation. */
    ContinuousWave(0),

    /** Gaussian frequency-shift keying modulation. */
    Gfsk(1),

    /** Enhanced data rate 2 modulation. */
    Edr2(2),

    /** Enhanced data rate 3 modulation. */
    Edr3(3),

    /** BLE. */
    BLE(4);

    private int value;

    /**
     * All declared values fit in a short, so the cast leaves them unchanged.
     */
    ModulationType(int value) { this.value = (short)value; }

    public int getValue() { return this.value; }

    /**
     * Matches the values 0 to 4 only; anything else returns null, so callers must check.
     */
    public static ModulationType parse(int testValue)
    {
        for (ModulationType value : ModulationType.values()) {
            if (value.getValue() == testValue) { return value; }
        }
        return null;
    }
}
