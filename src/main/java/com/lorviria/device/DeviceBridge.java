package com.lorviria.device;

import android.bluetooth.BluetoothSocket;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.Version;
import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.RequestStatus;

/**
 * Manages a connection with a device and acts as a
 * high-level interface for communicating with that device
 * through complex requests and corresponding responses.
 */
public interface DeviceBridge {

    /**
     * Every delegate added to a bridge gets every callback. Responses are not tied to the request
     * that caused them, so delegates filter by response type.
     */
    public static interface Delegate {
        public void onConnectionStateChanged(ConnectionState connectionState);
        public void onNotification(AbstractNotification notification);
        public void onResponse(AbstractResponse response);

        /**
         * Called when an error occurs while reading from a response packet.
         */
        public void onResponseError(byte[] packetBytes, String errorDescription);
    }

    public static interface Factory {
        /**
         * Creates an intance of a DeviceBridge.
         *
         * @param bluetooth NOT NULL
         * @param delegate NOT NULL. More can be added later by calling addListener.
         * @return Returns null if an error occurred during creation.
         */
        public DeviceBridge create(BluetoothSocket bluetooth, Delegate delegate);
    }


    /**
     * BasicDeviceBridge ignores null or duplicate delegates, and removing one that was never added
     * does nothing.
     */
    public void addListener(Delegate delegate);
    public void removeListener(Delegate delegate);

    /**
     * May be null
     */
    public DeviceInfo getDeviceInfo();

    /**
     * Gets the version of this device bridge. This is not the version of the
     * device. (see getDeviceInfo)
     * @return Never null
     */
    public Version getBridgeVersion();

    /**
     * Executes the request and sends the response (from the device) to
     *   all DeviceBridge.Delegates that have been added.
     *
     * @param request NOT NULL
     * @return Never null
     */
    public RequestStatus executeRequest(AbstractRequest request);
}
