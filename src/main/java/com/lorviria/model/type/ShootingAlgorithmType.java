package com.lorviria.model.type;

/** Different algorithm types are used for in-pass and off-pass activities. */
public enum ShootingAlgorithmType
{
    /** 
     * The activity is running while the player is wearing the Sphere 
     * in their hand (i.e. nominal).
     */
    UsingPass(1),

    /**
     * The activity is running while the player is wearing the Sphere inside of
     * a pass (i.e. "in pass").
     */
    Solo(2),

    /**
     * Shooting results are determined based on sensor shooting data (accelerometer, 
     * gyro and magnometer).
     */
    WithMagnometer(1),

    /**
     * Shooting results are determined based on sensor shooting data (accelerometer 
     * and gyro). All puck speeds are set to zero.
     */
    WithoutMagnometer(2),

    /**
     * Shooting results are determined based on sensor shooting data (accelerometer, 
     * gyro and magnometer). Additionally, puck speeds and movement phase start and 
     * stop times are sent to Android logs. Can only run when UsingPass is enabled.
     */
    WithMagnometerDbg(3),

    /** Additional numbered algorithm values. */
    User4(4),
    User5(5),
    User6(6),
    User7(7),
    User8(8),
    User9(9),
    User10(10),
    User11(11),
    User12(12),
    User13(13),
    User14(14),
    User15(15),
    User16(16),
    User17(17),
    User18(18),
    User19(19),
    User20(20),
    User21(21),
    User22(22),
    User23(23),
    User24(24),
    User25(25),
    User26(26),
    User27(27),
    User28(28),
    User29(29),
    User30(30);

    /**
     * The values are not unique: UsingPass and WithMagnometer are both 1, and Solo and
     * WithoutMagnometer are both 2.
     */
    private final int value;

    ShootingAlgorithmType(int value) { this.value = value; }

    /**
     * Returns the raw integer value of the shooting algorithm.
     * 
     * @return the raw integer value of the algorithm
     */
    public int getValue() { return this.value; }

    /**
     * Determines the first enumeration value matching the specified raw
     * integer value.
     * 
     * @param value a raw integer algorithm value
     * @return the corresponding algorithm type, or UsingPass if none matches
     */
    public static ShootingAlgorithmType fromValue(int value)
    {
        // This returns the first constant in declaration order. So 1 yields UsingPass and 2 yields
        // Solo, and WithMagnometer and WithoutMagnometer are never returned. Reordering the
        // constants changes this mapping. An unknown value yields UsingPass, never null.
        for (ShootingAlgorithmType type : ShootingAlgorithmType.values()) {
            if (type.getValue() == value) { return type; }
        }
        return UsingPass;
    }
}
