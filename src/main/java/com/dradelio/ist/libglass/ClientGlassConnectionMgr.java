/*
 * Client side of the glass link. It walks the adapter's bonded Bluetooth devices, opening a client
 * connection to one device at a time. Once connected, it pings every 4 s. After a failure it
 * retries at once if a link was up or more bonded devices remain; otherwise it waits 5 s. Both
 * timers run on the base class's main-looper handler, and stop() cancels both.
 */
package com.dradelio.ist.libglass;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Iterator;

public class ClientGlassConnectionMgr extends GlassConnectionMgr {
	
	private static final String TAG = ClientGlassConnectionMgr.class.getSimpleName();

	private static final int PING_DELAY = 4000;
	
    private static final int ON_START_REPEAT_DELAY = 5000;

	private final GlassConnectionMgr.Delegate delegate;
	/**
	 * Holds the bonded devices not yet tried in the current pass. It is null before the first pass
	 * and after a successful connection, so the next start() takes a fresh snapshot.
	 */
	private Iterator<BluetoothDevice> pairedDevices;
	/**
	 * Lets onConnectionFailed tell a dropped live link apart from a failed attempt.
	 */
	private boolean connected = false;

	private final Runnable pingRunnable = new Runnable() {
		@Override
		public void run() {
			ping();
		}
	};

	private final Runnable restartRunnable = new Runnable() {
		@Override
		public void run() {
			start();
		}
	};

	/**
	 * Field initializers run after super(), so this receives the base class's main-looper handler.
	 */
	private final Handler handler = getHandler();
	
	public ClientGlassConnectionMgr(Context context, Delegate delegate) {
		super(context, delegate);
		
		this.delegate = delegate;
	}
	
	private void startPing() {
		handler.postDelayed(pingRunnable, PING_DELAY);
	}

	private void stopPing() {
		handler.removeCallbacks(pingRunnable);
	}

	private void ping() {
		// sendPing returns -1 when not connected, which ends the ping cycle instead of
		// rescheduling it.
		if (sendPing() >= 0) {
			handler.postDelayed(pingRunnable, PING_DELAY);
		}
	}

	@Override
	public void start() {
		// Tearing down first means each call begins with no connection and no pending ping or
		// restart.
		stop();

		if (pairedDevices != null && pairedDevices.hasNext()) {
			connect(pairedDevices.next());
		}
		else {
			pairedDevices = getBluetoothAdapter().getBondedDevices().iterator();

			if (!pairedDevices.hasNext()) {
				delegate.onStatusChanged(getString(R.string.clientGlass_noPairedDeviceFound));
				Log.d(TAG, getString(R.string.clientGlass_noPairedDeviceFound));
			}
			else {
				// startClientConnection assigns the connection before returning, so this loop
				// opens at most one device per call. Later devices are tried through
				// onConnectionFailed.
				while (getConnection() == null && pairedDevices.hasNext()) {
					connect(pairedDevices.next());
				}
			}
		}

		// The connection stays null here only when no bonded device was found. Removing the
		// callback before posting keeps a single retry pending.
		if (getConnection() == null) {
			handler.removeCallbacks(restartRunnable);
			handler.postDelayed(restartRunnable, ON_START_REPEAT_DELAY);
		}
	}

	@Override
	public void stop() {
		closeConnection();
		connected = false;
		setConnectionState(ConnectionState.Idle);
		stopPing();

        handler.removeCallbacks(restartRunnable);
    }

	private void connect(BluetoothDevice device) {
		startClientConnection(device);
	}

	@Override
	protected void onConnectionComplete() {
		super.onConnectionComplete();

		pairedDevices = null;
		connected = true;

		startPing();
	}

	@Override
	protected void onConnectionFailed() {
		// Captured before super, because super's stop() call clears connected.
		boolean wasConnected = connected;
		
		super.onConnectionFailed();

		connected = false;

		int delay = 0;
		// Example: with bonded devices A and B, a failure on A retries at once on B. A failure on
		// B, with none left, waits 5000 ms. A link that was up retries at once, and start()
		// re-reads the bonded devices because pairedDevices was nulled on connect.
		if (!wasConnected && (pairedDevices == null || !pairedDevices.hasNext())) {
			delay = ON_START_REPEAT_DELAY;
		}
		
		// Posted after super, because super's stop() call removes restartRunnable.
		handler.postDelayed(restartRunnable, delay);
	}
}
