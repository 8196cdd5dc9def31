/*
 * Creates Bluetooth-backed device bridges for callers, turning stream setup failures into a null
 * result.
 */
package com.lorviria.device;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

public class BluetoothDeviceBridgeFactory implements DeviceBridge.Factory {
    @Override
    public DeviceBridge create(BluetoothSocket socket, DeviceBridge.Delegate delegate) {
        BluetoothDeviceBridge bridge = null;
        try {
            // Getting the socket's streams may throw IOException, which leaves bridge null.
            bridge = new BluetoothDeviceBridge(socket, delegate);
        } catch(IOException e) {
            // Leave bridge as null
        }

        return bridge;
    }
}
