package com.lorviria.model.type;

/** Possible sphere DSP algorithms that the Sphere can be running to. */
public enum DspAlgorithm
{
    /** 
     * All system stacks, timers, and functionality is available.
     * This is the lowest power state for the unit. 
     */
    Idle,

    /**
     * All sensors are active. The Sphere DSP does not manipulate the raw
     * sensor data in any way.
     */
    Raw,

    /** All sensors are active. The DSP maintains global frame orientation. */
    Orientation,

    /** ACL data packet transmission testing. */
    BandwidthTesting,

    /** All sensors are active. The DSP determines relevant dribbling events. */
    Dribbling,

    /** All sensors are active. The DSP determines relevant shooting events. */
    Shooting
}
