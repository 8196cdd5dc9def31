/*
 * Builds the device bridge: a null socket yields a mocked bridge, and any other socket is handed
 * to the Bluetooth bridge factory. The static create uses the device monitor from ServicesHolder
 * as the bridge delegate, so callers need only pass the socket.
 */
package com.dradelio.ist.device;

import android.bluetooth.BluetoothSocket;

import com.lorviria.device.BluetoothDeviceBridgeFactory;
import com.lorviria.device.DeviceBridge;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.device.mock.MockedDeviceBridge;

public class DeviceBridgeFactory implements DeviceBridge.Factory {

	public static DeviceBridge create(BluetoothSocket socket) {
		return new DeviceBridgeFactory().create(socket, ServicesHolder.getDeviceMonitor());
	}

	@Override
	public DeviceBridge create(BluetoothSocket socket, DeviceBridge.Delegate delegate) {
		DeviceBridge bridge = null;
		
		if (socket == null) {
			// No physical device found
			// Create a mocked ball
			bridge = new MockedDeviceBridge(delegate);
		} else if (socket != null) {
			// Real device found
			bridge = new BluetoothDeviceBridgeFactory().create(socket, delegate);
		}
		
		return bridge;
	}

}
