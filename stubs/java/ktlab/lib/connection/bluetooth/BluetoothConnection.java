// Stand-in for the ktlab.lib.connection library (not served by any registry): a working RFCOMM
// connection that frames ConnectionCommands on a reader and a writer thread.
package ktlab.lib.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import ktlab.lib.connection.ConnectionCallback;
import ktlab.lib.connection.ConnectionCommand;

/**
 * Connects on a thread, then reads commands on it and writes queued ones on another. Callbacks
 * are posted to the main thread and dropped once the connection is stopped.
 */
public abstract class BluetoothConnection {

	protected static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final ConnectionCallback callback;
	private final boolean canQueueing;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

	protected volatile BluetoothDevice device;
	private volatile BluetoothSocket socket;
	private volatile boolean stopped;
	private volatile boolean failed;
	private Thread reader;
	private volatile Thread writer;
	private int pending;

	protected BluetoothConnection(ConnectionCallback callback, boolean canQueueing) {
		this.callback = callback;
		this.canQueueing = canQueueing;
	}

	/**
	 * Blocks until a socket is connected.
	 */
	protected abstract BluetoothSocket connect() throws IOException;

	public void startConnection() {
		reader = new Thread("BluetoothConnection-reader") {
			@Override
			public void run() {
				try {
					socket = connect();
					if (stopped) {
						closeQuietly();
						return;
					}
					if (device == null) {
						device = socket.getRemoteDevice();
					}
					final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					writer = new Thread("BluetoothConnection-writer") {
						@Override
						public void run() {
							write(out);
						}
					};
					writer.setDaemon(true);
					writer.start();
					post(0, 0, null);

					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (!stopped) {
						byte type = in.readByte();
						byte[] option = new byte[in.readInt()];
						in.readFully(option);
						post(3, 0, new ConnectionCommand(type, option));
					}
				} catch (IOException e) {
					fail();
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public void stopConnection() {
		stopped = true;
		closeQuietly();
		if (reader != null) {
			reader.interrupt();
		}
		if (writer != null) {
			writer.interrupt();
		}
	}

	public BluetoothDevice getRemoteDevice() {
		return device;
	}

	public boolean sendData(byte type, int id) {
		return sendData(type, new byte[0], id);
	}

	/**
	 * Returns false when not connected, or when a send is pending and queueing is off.
	 */
	public synchronized boolean sendData(byte type, byte[] data, int id) {
		if (stopped || failed || writer == null || (!canQueueing && pending > 0)) {
			return false;
		}
		pending++;
		queue.add(new Object[] { type, data, id });
		return true;
	}

	private void write(DataOutputStream out) {
		try {
			while (!stopped) {
				Object[] item = queue.take();
				byte[] data = (byte[]) item[1];
				out.writeByte((Byte) item[0]);
				out.writeInt(data.length);
				out.write(data);
				out.flush();
				synchronized (this) {
					pending--;
				}
				post(2, (Integer) item[2], null);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (IOException e) {
			fail();
		}
	}

	/**
	 * Reports only the first failure.
	 */
	protected synchronized void fail() {
		if (!failed) {
			failed = true;
			post(1, 0, null);
		}
		closeQuietly();
	}

	protected void closeQuietly() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * what: 0 connected, 1 failed, 2 sent, 3 received.
	 */
	private void post(final int what, final int id, final ConnectionCommand command) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				switch (what) {
				case 0:
					callback.onConnectComplete();
					break;
				case 1:
					callback.onConnectionFailed();
					break;
				case 2:
					callback.onDataSendComplete(id);
					break;
				default:
					callback.onCommandReceived(command);
				}
			}
		});
	}
}
