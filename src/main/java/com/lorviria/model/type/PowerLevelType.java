package com.lorviria.model.type;

/** Sphere power level values. */
public enum PowerLevelType
{
    /** Places the Sphere into "Off" state and disconnects. */
    Off,

    /** Places the Sphere into "Off" state WITHOUT disconnecting. */
    Reset,

    /**
     * Places the Sphere into "Idle" state. EVERYTHING is disabled except for the
     * low-power timer and accelerometer.
     */
    Airplane,

    /** 
     * Places the Sphere into "Idle" state. All Bluetooth (BR/EDR and BLE) state is 
     * flushed and the Bluetooth radio is disabled. 
     */
    Disconnect
}
