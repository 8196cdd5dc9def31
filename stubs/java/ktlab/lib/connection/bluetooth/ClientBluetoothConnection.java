// Stand-in for the ktlab.lib.connection library (not served by any registry): the connecting side.
package ktlab.lib.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import ktlab.lib.connection.ConnectionCallback;

/**
 * Connects to the service of a given device.
 */
public class ClientBluetoothConnection extends BluetoothConnection {

	public ClientBluetoothConnection(ConnectionCallback cb, boolean canQueueing, BluetoothDevice device) {
		super(cb, canQueueing);
		this.device = device;
	}

	@Override
	protected BluetoothSocket connect() throws IOException {
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
		socket.connect();
		return socket;
	}
}
