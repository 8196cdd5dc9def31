/*
 * Shared core of the glass Bluetooth link. It wraps a client or server BluetoothConnection, tracks
 * its ConnectionState, and frames outgoing data as a 4-byte big-endian id followed by the payload.
 * Library callbacks arrive through an inner ConnectionCallback and are relayed to overridable
 * hooks, which update the state and notify the Delegate. Subclasses supply start() and stop() and
 * use the protected helpers to open and close connections and to share the main-looper Handler.
 */
package com.dradelio.ist.libglass;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;

import ktlab.lib.connection.ConnectionCallback;
import ktlab.lib.connection.ConnectionCommand;
import ktlab.lib.connection.bluetooth.BluetoothConnection;
import ktlab.lib.connection.bluetooth.ClientBluetoothConnection;
import ktlab.lib.connection.bluetooth.ServerBluetoothConnection;

public abstract class GlassConnectionMgr {
	
	private static final String TAG = GlassConnectionMgr.class.getSimpleName();
	
	private static final byte PING_COMMAND = 99;
	private static final byte DATA_COMMAND = 2;

	public enum ConnectionState {
		Idle,
		Failed,
		Connected,
		Connecting,
	};

	/**
	 * Receives status text, connection outcomes, and decoded data; dataId is taken from the first
	 * four bytes of each data command.
	 */
	public interface Delegate {
		void onStatusChanged(String status);
		void onConnectionCompleted();
		void onConnectionFailed();
		void onDataReceived(int dataId, byte[] data);
	};

	private class GlassConnectionCallback implements ConnectionCallback {

		@Override
		public void onDataSendComplete(int id) {
		}

		@Override
		public void onConnectComplete() {
			GlassConnectionMgr.this.onConnectionComplete();
		}

		@Override
		public void onConnectionFailed() {
			GlassConnectionMgr.this.onConnectionFailed();
		}

		@Override
		public void onCommandReceived(ConnectionCommand command) {
			GlassConnectionMgr.this.onCommandReceived(command);
		}

	};

	private final Context context;
	private final Delegate delegate;
	private final Handler handler;

	private final ConnectionCallback connectionCallback = new GlassConnectionCallback();
	private BluetoothConnection connection;

	private ConnectionState connectionState = ConnectionState.Idle;

	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	private int commandId;

	private BluetoothDevice remoteDevice;
	
	public GlassConnectionMgr(Context context, GlassConnectionMgr.Delegate delegate) {
		this.context = context;
		this.delegate = delegate;
		// Bound to the main looper, so runnables posted by subclasses run on the main thread.
		this.handler = new Handler(context.getMainLooper());
	}
	
	public String getRemoteDeviceName() {
		return remoteDevice == null ? "" : remoteDevice.getName();
	}
	
	protected void setRemoteDevice(BluetoothDevice remoteDevice) {
		this.remoteDevice = remoteDevice;
	}
	
	public BluetoothDevice getRemoteDevice() {
		return remoteDevice;
	}

	protected String getString(int id) {
		return context.getString(id);
	}

	protected String getString(int id, Object... objects) {
		return context.getString(id, objects);
	}

	/**
	 * Becomes true only in onConnectionComplete; either subclass's stop(), and any failure, move
	 * the state away from Connected.
	 */
	public boolean isConnected() {
		return connectionState == ConnectionState.Connected;
	}

	public int sendData(int dataId) {
		return sendData(dataId, null);
	}

	/**
	 * Returns the command id, or -1 without sending when not connected. Example: dataId 7 with 3
	 * bytes builds a 7-byte buffer holding 00 00 00 07 followed by the data. A null or empty array
	 * sends only the 4-byte id.
	 */
	public int sendData(int dataId, byte[] data) {
		int id = -1;
		
		if (isConnected()) {
			int size = (data == null ? 0 : data.length);
			size += 4;
	
			ByteBuffer buffer = ByteBuffer.allocate(size).putInt(dataId);
			id = getNextCommandId();
	
			if (data != null && data.length > 0) {
				buffer.put(data);
			}
	
			connection.sendData(DATA_COMMAND, buffer.array(), id);
		}
		
		return id;
	}
	
	protected int sendPing() {
		int id = -1;
		
		if (isConnected()) {
			id = getNextCommandId();
	
			connection.sendData(PING_COMMAND, id);
		}
		
		return id;
	}

	private int getNextCommandId() {
		// The post-increment compares the old value, so at MAX_VALUE the field wraps to MIN_VALUE
		// and is reset to 1. Starting from 0, the first id is 1. This keeps ids within
		// 1..Integer.MAX_VALUE, apart from the -1 "not sent" result.
		if (commandId++ == Integer.MAX_VALUE) {
			commandId = 1;
		}
		
		return commandId;
	}

	protected void onConnectionComplete() {
		Log.i(TAG, "connection completed");
		
		connectionState = ConnectionState.Connected;
		
		// Takes the device from the library's connection, which is how a host learns which device
		// connected.
		remoteDevice = connection.getRemoteDevice();
		
		delegate.onConnectionCompleted();
	}

	protected void onConnectionFailed() {
		Log.i(TAG, "connection failed");
		
		// stop() must come first. Each side's stop() sets the state to Idle, and Failed has to
		// overwrite that.
		stop();
		
		connectionState = ConnectionState.Failed;

		delegate.onConnectionFailed();
	}

	private void onCommandReceived(ConnectionCommand command) {
		switch (command.type) {
		// Pings are accepted and ignored; no reply is sent.
		case PING_COMMAND:
			break;
		case DATA_COMMAND:
			onDataCommandReceived(command);
			break;
		default:
			Log.d(TAG, String.format("Unknown command type: %d", command.type));
		}
	}

	private void onDataCommandReceived(ConnectionCommand command) {
		// A payload this short cannot hold the id, so it is logged and dropped without notifying
		// the delegate.
		if (command.optionLen < 4) {
			Log.e(TAG, String.format("Error: Data length less than 4 bytes (%d)", command.optionLen));
		}
		else {
			ByteBuffer buffer = ByteBuffer.wrap(command.option);
			
			int dataId = buffer.getInt();
			
			// Example: optionLen 7 yields dataId from bytes 0 to 3 and a 3-byte data array;
			// optionLen 4 yields an empty array.
			byte[] data = new byte[command.optionLen - 4];
			buffer.get(data);
			
			delegate.onDataReceived(dataId, data);
		}
	}

	public abstract void start();

	public abstract void stop();

	protected Handler getHandler() {
		return handler;
	}

	protected BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	protected BluetoothConnection getConnection() {
		return connection;
	}

	protected void closeConnection() {
		if (connection != null) {
			connection.stopConnection();
			// Nulling the field lets getConnection() == null mean there is no connection, which
			// ClientGlassConnectionMgr.start checks.
			connection = null;
		}
	}

	protected void startClientConnection(BluetoothDevice device) {
		setRemoteDevice(device);
		
		connection = new ClientBluetoothConnection(connectionCallback, true, device);
		delegate.onStatusChanged(getString(R.string.clientGlass_connecting, device.getName()));
		Log.i(TAG, getString(R.string.clientGlass_connecting, device.getName()));

		connectionState = ConnectionState.Connecting;
		connection.startConnection();
	}

	/**
	 * Listens as a server with no target device; remoteDevice is filled in later by
	 * onConnectionComplete.
	 */
	protected void startHostConnection() {
		connection = new ServerBluetoothConnection(connectionCallback, true);
		connection.startConnection();
		
		connectionState = ConnectionState.Connecting;
	}

	protected ConnectionState getConnectionState() {
		return connectionState;
	}

	protected void setConnectionState(ConnectionState connectionState) {
		this.connectionState = connectionState;
	}

}
