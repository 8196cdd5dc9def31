/*
 * Finds nearby Bluetooth devices and reports each accepted one, and the end of the search, to a
 * delegate. startDiscovery registers a broadcast receiver for classic discovery, checks the
 * adapter, then, when the BLE setting is on, starts a low-energy scan through reflection with a
 * proxy callback and a delayed stop. If no BLE scan is running, it falls back to classic
 * discovery. Both paths build a Device, filter it, and pass the datastore's Device to the
 * delegate. bleDiscovering is shared by start, stop, the timeout runnable and isDiscovering, and
 * stopDiscovery ends whichever scan runs and unregisters the receiver.
 */
package com.dradelio.ist.presenters.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.dradelio.ist.Settings;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.ByteArrayUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressLint("NewApi")
public class DeviceEnumerator {

	private static final String SERVICE_UUID = "b69bc59059d949209552defcc31651fe"; 
	private static final String TAG = "DeviceEnumerator";
	/**
	 * Milliseconds a BLE scan may run before bleScanStopRunnable ends it and reports completion.
	 */
	private static final long BLE_DISCOVERY_TIMEOUT = 5000;

	public static enum Status {
		BluetoothDiscoveryCompleted,
		BluetoothDiscoveryFailed, 
		BluetoothIsMissing, 
		BluetoothIsOff
	}

	public interface Delegate {
		void onDeviceFound(Device device);
		void onDiscoveryCompleted(Status status);
	}

	private final BroadcastReceiver broadcastReceiver;
	private final Delegate delegate;
	/**
	 * Bound to the looper of the thread that constructs this object, so that thread must have a
	 * looper; the timeout and the BLE results both run there.
	 */
	private final Handler handler = new Handler();
	/**
	 * The bleDiscovering check means a timeout that fires after the scan was already stopped
	 * reports nothing.
	 */
	private final Runnable bleScanStopRunnable = new Runnable() {
		@Override
		public void run() {
			if ( bleDiscovering ) {
				stopDiscovery();
				onCompletion(Status.BluetoothDiscoveryCompleted);
			}
		}
	};

	private BluetoothAdapter adapter;
	/**
	 * The LeScanCallback proxy is created once and kept, so stopLeScan receives the same object
	 * that startLeScan registered.
	 */
	private Object bleCallback;
	/**
	 * True only between a successful startLeScan and a successful stopLeScan.
	 */
	boolean bleDiscovering = false;

	public DeviceEnumerator(Delegate delegate) {
		this.delegate = delegate;
		this.broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// ACTION_FOUND intents carry the device and its RSSI as extras;
				// ACTION_DISCOVERY_FINISHED ends the classic search.
				if ( BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) ) {
					final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					onDiscovery(btDevice, intent);
				} else if ( BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) ) {
					onCompletion(Status.BluetoothDiscoveryCompleted);
				}
			}
		};

	}

	public void startDiscovery() {
		final IntentFilter classicIntentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		final IntentFilter finishIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Unregistering first keeps repeated starts from stacking registrations; the exception
		// thrown when the receiver was not registered is ignored.
		try { AppContextHolder.getAppContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) { }
		AppContextHolder.getAppContext().registerReceiver(broadcastReceiver, classicIntentFilter);
		AppContextHolder.getAppContext().registerReceiver(broadcastReceiver, finishIntentFilter);

		if ( adapter == null )
			adapter = BluetoothAdapter.getDefaultAdapter();

		if ( adapter == null ) {
			onCompletion(Status.BluetoothIsMissing);
			return;
		}

		// Any state but STATE_ON, including turning on or off, is reported as BluetoothIsOff.
		if ( adapter.getState() != BluetoothAdapter.STATE_ON ) {
			onCompletion(Status.BluetoothIsOff);
			return;
		}

		if ( Settings.isBLEScanEnabled() ) {
			try {
				// The callback type and scan methods are looked up by reflection rather than
				// referenced directly.
				final Class<?> callbackClazz = Class.forName("android.bluetooth.BluetoothAdapter$LeScanCallback");
				final Method startLeScan = adapter.getClass().getMethod("startLeScan", new Class<?>[] { callbackClazz });

				if ( bleCallback == null ) {
					bleCallback = Proxy.newProxyInstance(
							callbackClazz.getClassLoader(), 
							new Class<?>[] { callbackClazz }, 
							new BleCallback());
				}

				// A scan that is already running is reused rather than started a second time.
				if ( !bleDiscovering )
					bleDiscovering = (Boolean)startLeScan.invoke(adapter, bleCallback);


				if ( bleDiscovering ) {
					Log.d(TAG, "BLE Discovery Started");

					handler.postDelayed(bleScanStopRunnable, BLE_DISCOVERY_TIMEOUT);
				} else {
					Log.d(TAG, "BLE Discovery Could Not Start");
				}
			} catch (Exception ex) {
				Log.d(TAG, "Error Starting BLE Scan", ex);
			}

		}

		// This is the fallback when BLE is disabled or could not start; a refused start is
		// reported at once, and no finished broadcast follows it.
		if ( !bleDiscovering ) {
			if ( !adapter.startDiscovery() ) {
				onCompletion(Status.BluetoothDiscoveryFailed);
			}
		}

	}

	public void stopDiscovery() {
		if ( adapter != null ) {
			if ( bleCallback != null ) {
				handler.removeCallbacks(bleScanStopRunnable);
				try {
					Class<?> callbackClazz = Class.forName("android.bluetooth.BluetoothAdapter$LeScanCallback");
					Method stopLeScan = adapter.getClass().getMethod("stopLeScan", new Class<?>[] { callbackClazz });
					stopLeScan.invoke(adapter, bleCallback);
					// The flag is cleared only if stopLeScan succeeded, so a failed stop still
					// counts as discovering.
					bleDiscovering = false;

					Log.d(TAG, "BLE Discovery Stopped");
				} catch (Exception ex) {
					Log.d(TAG, "Error Stopping BLE Scan", ex);
				}
			}

			if ( adapter.isDiscovering() ) {
				adapter.cancelDiscovery();
			}
		}

		// Runs even when no adapter was found, matching the registration done at the top of
		// startDiscovery.
		try { AppContextHolder.getAppContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) { }
	}

	public boolean isDiscovering() {
		if ( adapter != null )
			return bleDiscovering ? true : adapter.isDiscovering();

		return false;
	}

	private void onCompletion(Status status) {
		delegate.onDiscoveryCompleted(status);
	}

	private void onDiscovery(BluetoothDevice btDevice, Intent intent) {
		Device device = new Device(btDevice);
		if ( isAcceptable(device) ) {
			// If the intent has no RSSI extra, Short.MIN_VALUE is stored.
			device.setRssi(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
			delegate.onDeviceFound(DatastoreFacade.getDevice(device));
		}
	}

	private void onDiscovery(final BluetoothDevice btDevice, final int rssi, final byte[] scanRecord) {
		Device device = new Device(btDevice);
		if ( isAcceptable(device, scanRecord) ) {
			device.setRssi((short)rssi);
			delegate.onDeviceFound(DatastoreFacade.getDevice(device));
		}
	}

	private boolean isAcceptable(Device device) {
		// A device with an empty name is always rejected; otherwise "IST-7" passes, and "Phone"
		// passes only when filtering is off.
		if ( Settings.isDeviceFilteringEnabled() || StringUtils.isEmpty(device.getName()) ) {
			if ( StringUtils.isEmpty(device.getName()) )
				return false;

			if ( !device.getName().startsWith("IST-") )
				return false;

			return true;
		}

		return true;
	}

	private boolean isAcceptable(Device device, byte[] advertisingData) {
		// The BLE path ignores the name and the filtering setting: a device passes only if its
		// scan record contains the UUID bytes in reversed order.
		byte[] uuid = ByteArrayUtils.reverse(ByteArrayUtils.fromString(SERVICE_UUID));
		return ByteArrayUtils.contains(advertisingData, uuid);
	}

	// Handles the calls made on the LeScanCallback proxy
	private final class BleCallback implements InvocationHandler {

		/**
		 * Calls are dispatched by method name: onLeScan returns null, which suits its void result,
		 * and equals, hashCode and toString are answered by this handler. Any other method also
		 * returns null.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			Object res = null;

			if ( method.getName().equals("equals") ) res = this.equals(args[0]);
			if ( method.getName().equals("hashCode") ) res = this.hashCode();
			// The rssi argument arrives boxed as an Integer and is unboxed here.
			if ( method.getName().equals("onLeScan") ) this.onLeScan((BluetoothDevice)args[0], (Integer)args[1], (byte[])args[2]);

			if ( method.getName().equals("toString") ) res = this.toString();
			return res;
		}

		@Override
		public int hashCode() {
			return 79197917;
		}

		@Override
		public boolean equals(Object o) {
			// Any object whose hash code equals this constant counts as equal.
			return o == null ? false : o.hashCode() == this.hashCode();
		}

		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

			// Results are re-posted so that onDiscovery and the delegate run on the handler's
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onDiscovery(device, rssi, scanRecord);
				}
			});
		}

	}

}
