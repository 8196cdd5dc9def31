// Stand-in for the ktlab.lib.connection library (not served by any registry): the listening side.
package ktlab.lib.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import ktlab.lib.connection.ConnectionCallback;

/**
 * Listens for one incoming connection; the remote device is known once it is accepted.
 */
public class ServerBluetoothConnection extends BluetoothConnection {

	private static final String NAME = "BluetoothConnection";

	private BluetoothServerSocket serverSocket;

	public ServerBluetoothConnection(ConnectionCallback cb, boolean canQueueing) {
		super(cb, canQueueing);
	}

	@Override
	public void startConnection() {
		try {
			serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(NAME, SERVICE_UUID);
		} catch (IOException e) {
			fail();
			return;
		}
		super.startConnection();
	}

	@Override
	protected BluetoothSocket connect() throws IOException {
		try {
			return serverSocket.accept();
		} finally {
			serverSocket.close();
		}
	}

	@Override
	public void stopConnection() {
		super.stopConnection();
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// ignored
		}
	}
}
