/*
 * Opens a Bluetooth RFCOMM connection to a device on an AsyncTask background thread and hands the
 * socket to a callback on completion. doInBackground makes up to two connection attempts and
 * returns only a connected socket, or null. onPostExecute then passes that value to the callback,
 * which may be null.
 */
package com.dradelio.ist.device.task;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import com.dradelio.ist.device.DeviceFacade;

import java.util.UUID;

public class DeviceConnectionTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

    private static final String TAG = "DeviceConnectionTask";
    /**
     * The while condition checks the value before incrementing it, so the loop runs for attempts 0
     * and 1, which makes two tries in total.
     */
    private static final int MAX_CONNECTION_ATTEMPTS = 2;
    private final Callback callback;

    public interface Callback {
        void onTaskCompletion(BluetoothSocket result);
    }

    public DeviceConnectionTask(Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... params) {
        BluetoothSocket socket = null;
        // Only the first argument is used, so execute must be given at least one device.
        BluetoothDevice btDevice = params[0];
        if (btDevice != null) {
            int connectionAttempt = 0;
            while (connectionAttempt++ < MAX_CONNECTION_ATTEMPTS) {
                try {
                    socket = createSocket(btDevice);
                    try {
                        socket.connect();
                    } catch (Exception e) {
                        Log.d(TAG, "Exception while opening the Bluetooth " +
                                "socket.", e);
                    }
                    // connect() failures are only logged above; this connection-state check
                    // decides the outcome, and a socket that did not connect is closed before the
                    // next try.
                    if (socket.isConnected()) {
                        break;
                    }
                    socket.close();
                } catch (Exception e) {
                    Log.d(TAG, "Exception while creating the Bluetooth socket.", e);
                }
                // only a connected socket is handed back
                socket = null;
                try {
                    // Waits 250 ms after each failed attempt, including the last one; an interrupt
                    // ends the loop early, and socket is already null at that point.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        return socket;
    }


    @Override
    protected void onPostExecute(BluetoothSocket result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onTaskCompletion(result);
    }

    private BluetoothSocket createSocket(BluetoothDevice device) throws Exception {
        // A malformed service-record string makes UUID.fromString throw here, which the outer
        // catch logs as a creation failure.
        UUID applicationUUID = UUID.fromString(DeviceFacade.SERVICE_RECORD);
        return device.createInsecureRfcommSocketToServiceRecord(applicationUUID);
    }
}
