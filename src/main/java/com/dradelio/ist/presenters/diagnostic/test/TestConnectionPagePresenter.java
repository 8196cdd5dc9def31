/*
 * Tests a raw RFCOMM Bluetooth connection to the address typed by the user. Connect first asks the
 * device for its service UUIDs through SDP. The broadcast receiver waits for the UUID result for
 * that address, and only then creates the socket and connects it on a worker thread, posting the
 * outcome and the connect duration back to the page. Send writes a numbered ASCII packet over the
 * open socket, and Disconnect or leaving the page closes it. The ConnectionState field decides
 * whether connecting and closing act, and which buttons are enabled.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorviria.model.type.ConnectionState;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.presenters.diagnostic.AbstractSmokePagePresenter;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.presenter.UiField;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class TestConnectionPagePresenter extends AbstractSmokePagePresenter {

  private static final String TAG = "TestConnectionPagePresenter";
  /**
   * Packet counter, incremented on each send attempt and never reset.
   */
  private int id = 0;
  private static final String DEFAULT_ADDRESS = "00:00:5E:00:53:01";

  private ConnectionState state;

  @UiField private Button btnConnect;
  @UiField private Button btnSend;
  @UiField private Button btnDisconnect;
  @UiField private Switch swSecure;
  @UiField private EditText edtAddress;
  @UiField private TextView txtState;
  @UiField private TextView txtTime;

  /**
   * Assigned in onConnectI and read by the worker thread through a final local copy.
   */
  private BluetoothSocket socket;


  /**
   * Logs found-device, discovery-finished and UUID broadcasts. Only a UUID broadcast for the typed
   * address moves the connection forward.
   */
  private final BroadcastReceiver broadcastReceiver;

  public TestConnectionPagePresenter(Context context) {
    super(context, R.layout.page_test_connection);

    btnConnect.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onConnect();
      }
    });
    btnSend.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onSend();
      }
    });
    btnDisconnect.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onDisconnect();
      }
    });

    // Initial state leaves only Connect enabled and shows "Disconnected".
    onConnectionStateChanged(ConnectionState.Close);
    showTime(0);
    edtAddress.setText(DEFAULT_ADDRESS);

    broadcastReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
          // Get the BluetoothDevice object from the Intent
          BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          if (device != null) {
            Log.d(TAG, "Found Device named: " + device.getName());
          }
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
          Log.d(TAG, "Discovered Finished");
        }
        else if (BluetoothDevice.ACTION_UUID.equals(action)) {
          Bundle b = intent.getExtras();
          BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          Parcelable[] uuidExtra = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
          Log.d(TAG, "Discovered UUID");
          // Every extra in the broadcast is logged, including null values.
          for (String key : b.keySet()) {
            Object o = b.get(key);
            Log.d(TAG, "contains key: " + key);
            if (o == null) {
              Log.d(TAG, "Object held by key is null");
              continue;
            }
            Log.d(TAG, "Value: " + o.toString());
          }
          if (uuidExtra != null) {
            for (int i = 0; i < uuidExtra.length; i++) {
              Log.d(TAG, "Device: " + device.getName() + ", " + device.getAddress() + ", Service: " + uuidExtra[i].toString());
            }
          } else {
            Log.d(TAG, "NO UUID ARRAY?!");
          }
          // The typed address is upper-cased to match the form Android reports device addresses
          // in.
          if (device != null && device.getAddress().equals(edtAddress.getText().toString().toUpperCase())) {
            logUuids(device);
            // The connection starts only once the SDP fetch has answered for this device.
            onConnectI(device);
          }
        }
      }
    };
  }

  @Override public void aboutToLeave() {
    unregisterReceiver();
    // close() below acts only in the Open state, so a socket that is still connecting is closed
    // here.
    if (state == ConnectionState.Connecting) {
      // Closing the socket ends the pending connect() on the worker thread.
      try {
        socket.close();
      } catch (Exception ex) {
      }
    }
    close();
    super.aboutToLeave();
  }

  private void registerReceiver() {
    // The same receiver is registered once per filter, and a single unregisterReceiver call
    // removes both registrations.
    AppContextHolder.getAppContext().registerReceiver(broadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    AppContextHolder.getAppContext().registerReceiver(broadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_UUID));
  }

  private void unregisterReceiver() {
    try {
      AppContextHolder.getAppContext().unregisterReceiver(broadcastReceiver);
    } catch (Exception e) {
    }
  }

  private void onConnect() {
    // Unregistering first keeps repeated Connect clicks from stacking registrations. The error
    // from unregistering a receiver that is not registered is swallowed.
    unregisterReceiver();
    registerReceiver();
    if (state == ConnectionState.Close) {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      BluetoothDevice device = getDevice(adapter);
      // Discovery is cancelled because it slows down RFCOMM connections.
      adapter.cancelDiscovery();
      if (device == null) {
        toast("Error validating the device address.");
      } else {
        logUuids(device);
        // Asynchronous; the result comes back as an ACTION_UUID broadcast to the receiver.
        device.fetchUuidsWithSdp();
      }
    }
  }

  private void onConnectI(BluetoothDevice device) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    adapter.cancelDiscovery();
    // Unregistering here stops later UUID broadcasts from starting another attempt.
    unregisterReceiver();
    if (state == ConnectionState.Close) {
      // The start time is taken before the socket is created, so the reported time includes both
      // creating and connecting the socket.
      final long st = new Date().getTime();
      try {
        UUID uuid = UUID.fromString(DeviceFacade.SERVICE_RECORD);
        // The switch picks between a secure and an insecure RFCOMM socket for the same service
        // UUID.
        if (swSecure.isChecked()) {
          socket = device.createRfcommSocketToServiceRecord(uuid);
        } else {
          socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
        }

        final BluetoothSocket connectingSocket = socket;
        // Connecting keeps another Connect from starting a second attempt meanwhile.
        onConnectionStateChanged(ConnectionState.Connecting);
        new Thread(new Runnable() {
          @Override public void run() {
            try {
              // connect() blocks this worker thread until it succeeds or fails.
              connectingSocket.connect();
            } catch (Exception ex) {
              Log.d(TAG, "Exception while opening socket", ex);
              try {
                connectingSocket.close();
              } catch (IOException closeEx) {
              }
            }
            // Measured on the worker right after connect returns or fails, so the delay in posting
            // to the page is not included.
            final long tm = new Date().getTime() - st;
            // The view and state changes are posted instead of being made on this worker thread.
            postDelayed(new Runnable() {
              @Override public void run() {
                // The outcome is judged by isConnected, which covers both a failed connect and a
                // socket closed by aboutToLeave.
                if (connectingSocket.isConnected()) {
                  showTime(tm);
                  onConnectionStateChanged(ConnectionState.Open);
                } else {
                  onConnectionStateChanged(ConnectionState.Close);
                  showError("Could not connect");
                }
              }
            }, 0);
          }
        }).start();
      } catch (IOException ex) {
        // Only failures while creating the socket land here, and the state stays Close. Connect
        // failures are handled on the worker.
        Log.d(TAG, "IOException in ConnectI", ex);
        showError("Exception while creating the socket");
      }
    }
  }

  private void onSend() {
    sendData();
  }

  private void onDisconnect() {
    close();
    // close() changes the state only after 10 ms, so Disconnect is disabled here at once.
    btnDisconnect.setEnabled(false);
  }

  private void sendData() {
    // The first send writes byte 12 followed by "Packet id: 0". id is already incremented, so a
    // failure on that send reports "Stopped at 1".
    String data = "Packet id: " + Integer.toString(id++);
    try {
      OutputStream os = socket.getOutputStream();
      os.write(12);
      os.write(data.getBytes("US-ASCII"));
    } catch (Exception ex)
    {
      // Any failure, including a null socket, closes the connection and reports the counter.
      onDisconnect();
      showError("Stopped at " + Integer.toString(id));
    }
  }

  private BluetoothDevice getDevice(BluetoothAdapter adapter) {
    BluetoothDevice device = null;
    String address = edtAddress.getText().toString().toUpperCase();
    // An address that fails the check gives null, and onConnect then shows a toast.
    if (BluetoothAdapter.checkBluetoothAddress(address)) {
      device = adapter.getRemoteDevice(address);
    }
    return device;
  }

  private void close() {
    // In the Close or Connecting state nothing happens.
    if (state == ConnectionState.Open) {
      if (socket != null && socket.isConnected()) {
        try {
          socket.close();
        } catch (Exception ex) {
        }
      }
      // The socket is cleared even if it had already dropped, so the next connect starts from a
      // fresh socket.
      socket = null;
      postDelayed(new Runnable() {
        @Override public void run() {
          onConnectionStateChanged(ConnectionState.Close);
        }
      }, 10);
    }
  }

  private void showTime(long time) {
    txtTime.setText(Long.toString(time) + " ms");
  }

  private void logUuids(BluetoothDevice device) {
    if (device != null && device.getUuids() != null) {
      for (ParcelUuid uuid : device.getUuids()) {
        Log.d(TAG, "UUID: " + uuid.toString());
      }
    }
  }

  /**
   * Connecting only updates the field, and the buttons keep their previous enabled states.
   */
  private void onConnectionStateChanged(ConnectionState newState) {
    state = newState;
    if (newState == ConnectionState.Close) {
      btnConnect.setEnabled(true);
      btnSend.setEnabled(false);
      btnDisconnect.setEnabled(false);

      txtState.setText("Disconnected");
    }
    if (newState == ConnectionState.Open) {
      btnConnect.setEnabled(false);
      btnSend.setEnabled(true);
      btnDisconnect.setEnabled(true);

      txtState.setText("Connected");
    }
  }
}
