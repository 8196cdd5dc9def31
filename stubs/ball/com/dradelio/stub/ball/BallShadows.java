/*
 * Stand-in for the radio between the phone and the ball: Robolectric shadows (named in
 * src/test/resources/robolectric.properties) that report the ball stand-in to the discovery the
 * app starts (classic ACTION_FOUND broadcasts or a BLE advert) and hand it the app's RFCOMM sockets.
 */
package com.dradelio.stub.ball;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.UUID;

public final class BallShadows {

	private BallShadows() {
	}

	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {

		/** Classic discovery: the ball in range is found after a moment, and discovery ends. */
		@Implementation
		protected boolean startDiscovery() {
			super.startDiscovery();
			final BallStandIn ball = BallStandIn.current();
			Handler main = new Handler(Looper.getMainLooper());
			broadcast(main, 0, new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			if (ball != null && ball.available()) {
				broadcast(main, 400, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, ball.device())
						.putExtra(BluetoothDevice.EXTRA_NAME, ball.getName()).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55));
			}
			main.postDelayed(new Runnable() {
				public void run() {
					if (isDiscovering()) {
						cancelDiscovery();
						RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
					}
				}
			}, 1500);
			return true;
		}

		/** BLE scan: the ball advertises its service UUID (128-bit, little-endian). */
		@Implementation
		protected boolean startLeScan(final BluetoothAdapter.LeScanCallback callback) {
			super.startLeScan(callback);
			final BallStandIn ball = BallStandIn.current();
			if (ball != null && ball.available()) {
				final byte[] advert = new byte[18];
				advert[0] = 17;
				advert[1] = 7;
				String uuid = "b69bc59059d949209552defcc31651fe";
				for (int i = 0; i < 16; i++) {
					advert[17 - i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						if (getLeScanCallbacks().contains(callback)) callback.onLeScan(ball.device(), -55, advert);
					}
				}, 400);
			}
			return true;
		}

		private static void broadcast(Handler main, long delay, final Intent intent) {
			main.postDelayed(new Runnable() {
				public void run() { RuntimeEnvironment.getApplication().sendBroadcast(intent); }
			}, delay);
		}
	}

	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {

		@RealObject
		private BluetoothDevice real;

		/** The socket is Android's own; the ball answers it, or it fails to connect. */
		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			BluetoothSocket socket = reflector(Real.class, real).createInsecureRfcommSocketToServiceRecord(uuid);
			BallStandIn.accept(real, uuid, socket);
			return socket;
		}

		/** SDP: the host caches and broadcasts the services found, the ball's one or none if out of reach. */
		@Implementation
		protected boolean fetchUuidsWithSdp() {
			BallStandIn ball = BallStandIn.current();
			ParcelUuid[] uuids = ball != null && ball.available() && ball.address.equalsIgnoreCase(real.getAddress())
					? new ParcelUuid[] {new ParcelUuid(BallStandIn.SERVICE)} : null;
			setUuids(uuids);
			Adapter.broadcast(new Handler(Looper.getMainLooper()), 300, new Intent(BluetoothDevice.ACTION_UUID)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, real).putExtra(BluetoothDevice.EXTRA_UUID, uuids));
			return true;
		}
	}

	@ForType(BluetoothDevice.class)
	interface Real {
		@Direct
		BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid);
	}
}
