package com.lorviria.device;

import android.bluetooth.BluetoothSocket;

import com.lorviria.model.DeviceInfo;

import java.io.IOException;

/**
 * Manages a connection with a device and acts as a
 * high-level interface for communicating with that device
 * through complex requests and corresponding responses.
 */
class BluetoothDeviceBridge extends BasicDeviceBridge {

    /**
     * @param bluetooth NOT NULL
     * @param delegate NOT NULL
     */
    protected BluetoothDeviceBridge(BluetoothSocket bluetooth, Delegate delegate) throws IOException {
        // A null socket throws NullPointerException here, and an IOException from either stream
        // aborts construction before any connection attempt.
        super(bluetooth.getInputStream(), bluetooth.getOutputStream(), delegate);

        this.bluetooth = bluetooth;
    }

    /**
     * May be null
     */
    public BluetoothSocket getBluetoothSocket() {
        return this.bluetooth;
    }

    @Override
    public String toString() {
        DeviceInfo deviceInfo = getDeviceInfo();
        // The socket is null-checked because this field is assigned only after the superclass
        // constructor returns.
        return ((deviceInfo == null)
                ? String.format("BluetoothDeviceBridge (bluetooth=%s)", ((bluetooth == null) ? "null" : bluetooth.getRemoteDevice().toString()))
                : String.format("BluetoothDeviceBridge (bluetooth=%s %s)",
                        ((bluetooth == null) ? "null" : bluetooth.getRemoteDevice().toString()),
                        deviceInfo.toString()));
    }


    // A reference to the bluetooth socket that is create by the factory class.
    // It may be null under certain conditions.
    private final BluetoothSocket bluetooth;
}
