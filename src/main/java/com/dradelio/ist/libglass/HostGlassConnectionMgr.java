/*
 * Server side of the glass link. It listens for an incoming Bluetooth connection while the adapter
 * is on, checks again every 20 s while it is off, and listens again 5 s after any failure. All
 * retries use one runnable on the base class's main-looper handler, and stop() cancels it.
 */
package com.dradelio.ist.libglass;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class HostGlassConnectionMgr extends GlassConnectionMgr {
	
	private static final String TAG = HostGlassConnectionMgr.class.getSimpleName();

	private static final int RECONNECT_DELAY = 5000;
	private static final int BLUETOOTH_OFF_RESTART_DELAY = 20000;

	private final Handler handler;
	
	private boolean started = false;

	private final Runnable startHostRunnable = new Runnable() {

		@Override
		public void run() {
			start();
		}
		
	};

	public HostGlassConnectionMgr(Context context, GlassConnectionMgr.Delegate delegate) {
		super(context, delegate);
		
		handler = getHandler();
	}
	
	@Override
	public void stop() {
		Log.i(TAG, "stop host");
		
		handler.removeCallbacks(startHostRunnable);
		
		closeConnection();
		
		started = false;
		setConnectionState(ConnectionState.Idle);
	}

	@Override
	public void start() {
		Log.i(TAG, "start host");
		
		handler.removeCallbacks(startHostRunnable);
		
		if (started) {
			stop();
		}
		
		// With no Bluetooth adapter, nothing is started or scheduled.
		if (getBluetoothAdapter() != null) {
			if (getBluetoothAdapter().getState() == BluetoothAdapter.STATE_ON) {
				startHostConnection();
				started = true;
			} else {
				handler.postDelayed(startHostRunnable, BLUETOOTH_OFF_RESTART_DELAY);
			}
		}
	}

	@Override
	protected void onConnectionFailed() {
		super.onConnectionFailed();

		// Posted after super, because super's stop() call removes startHostRunnable.
		handler.postDelayed(startHostRunnable, RECONNECT_DELAY);
	}
	
}
