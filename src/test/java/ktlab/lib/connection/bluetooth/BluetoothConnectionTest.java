package ktlab.lib.connection.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.DataInputStream;
import java.util.UUID;

import ktlab.lib.connection.ConnectionCallback;
import ktlab.lib.connection.ConnectionCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A client carries one command to a listening server over Robolectric's Bluetooth sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

	private static class Recorder implements ConnectionCallback {
		boolean connected;
		int sentId = -1;
		ConnectionCommand command;

		@Override public void onConnectComplete() { connected = true; }
		@Override public void onConnectionFailed() { }
		@Override public void onDataSendComplete(int id) { sentId = id; }
		@Override public void onCommandReceived(ConnectionCommand c) { command = c; }
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void carriesCommandFromClientToServer() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		Recorder host = new Recorder();
		Recorder client = new Recorder();

		ServerBluetoothConnection server = new ServerBluetoothConnection(host, true);
		server.startConnection();
		BluetoothServerSocket listening = ReflectionHelpers.getField(server, "serverSocket");
		BluetoothSocket accepted = shadowOf(listening).deviceConnected(device);
		ClientBluetoothConnection connection = new ClientBluetoothConnection(client, true, device);
		connection.startConnection();
		for (int i = 0; i < 300 && !(host.connected && client.connected); i++) idle();
		assertTrue(host.connected && client.connected);
		assertEquals(device, server.getRemoteDevice());

		byte[] payload = { 0, 0, 0, 7, 1, 2, 3 };
		assertTrue(connection.sendData((byte) 2, payload, 1));
		for (int i = 0; i < 300 && client.sentId != 1; i++) idle();
		assertEquals(1, client.sentId);

		// The peer link: what the client wrote is what the server reads.
		BluetoothSocket clientSocket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		byte[] frame = new byte[1 + 4 + payload.length];
		new DataInputStream(shadowOf(clientSocket).getOutputStreamSink()).readFully(frame);
		shadowOf(accepted).getInputStreamFeeder().write(frame);
		for (int i = 0; i < 300 && host.command == null; i++) idle();

		assertEquals(2, host.command.type);
		assertEquals(payload.length, host.command.optionLen);
		assertArrayEquals(payload, host.command.option);
		connection.stopConnection();
		server.stopConnection();
	}
}
