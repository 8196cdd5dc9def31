package com.lorviria.device;

import android.util.Log;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.Version;
import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.RequestStatus;
import com.lorviria.protocol.Packet;
import com.lorviria.protocol.PacketConnection;
import com.lorviria.protocol.PacketConnectionFactory;
import com.lorviria.protocol.PacketConnectionStatus;
import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.ProtocolInfo;
import com.lorviria.protocol.ProtocolVersion;
import com.lorviria.protocol.v1.packets.ResponsePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages a connection with a device and acts as a
 * high-level interface for communicating with that device
 * through complex requests and corresponding responses.
 */
class BasicDeviceBridge implements DeviceBridge {

    /**
     * All three arguments are required; a null one throws IllegalArgumentException before any
     * state is built. The connection is not open when this returns: until the factory reports
     * back, executeRequest returns Disconnected.
     */
    public BasicDeviceBridge(InputStream inputStream, OutputStream outputStream, Delegate delegate) {
        if (inputStream == null) {
            throw new IllegalArgumentException("inputStream is null");
        } else if (outputStream == null) {
            throw new IllegalArgumentException("outputStream is null");
        } else if (delegate == null) {
            throw new IllegalArgumentException("delegate is null");
        }

        // A copy-on-write list lets the delegate loops below iterate without locking while
        // listeners are added or removed from other threads.
        delegateList = new CopyOnWriteArrayList<Delegate>();
        protocolAdapter = new ProtocolAdapterImpl();

        connectionLock = new Object();
        bridgeVersion = new Version(MAJOR_VERSION, MINOR_VERSION);
        state = ConnectionState.Initializing;
        deviceInfo = null;

        // The factory reports back through ConnectionFactoryEventHandler, which ends in either
        // openConnection or closeConnection.
        connectionFactory = new PacketConnectionFactory(new ConnectionFactoryEventHandler());

        // Add the given delegate
        delegateList.add(delegate);

        // Attempt to create the PacketConnection
        connectionFactory.beginCreate(inputStream, outputStream);

        // Inform the delegate that the connection is now initializing
        delegate.onConnectionStateChanged(ConnectionState.Initializing);
    }

    @Override
    public void addListener(Delegate delegate) {
        // Null and already-added delegates are ignored, so each delegate gets each callback only
        // once.
        if ((delegate != null) && !delegateList.contains(delegate)) {
            delegateList.add(delegate);
        }
    }

    @Override
    public void removeListener(Delegate delegate) {
        delegateList.remove(delegate);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public Version getBridgeVersion() {
        return bridgeVersion;
    }

    @Override
    public RequestStatus executeRequest(AbstractRequest request) {
        PacketConnection connectionToUse;
        // Only the open check and the reference copy happen under the lock. Packet creation and
        // sending happen outside it, so a slow send does not hold up openConnection or
        // closeConnection.
        synchronized (connectionLock) {
            if ((connection == null) || (connection.getStatus() != PacketConnectionStatus.Open)) {
                Log.e(TAG, String.format("Connection not open; unable to execute request %s", request.toString()));
                return RequestStatus.Disconnected;
            }

            // Copy a reference to the connection
            connectionToUse = connection;
        }

        // Create the packet
        Packet packet = protocolAdapter.createPacket(request);
        // A request that cannot be converted is reported as Error, not Disconnected, because the
        // connection itself is still open.
        if (packet == null) {
            Log.e(TAG, String.format("Failed creating packet; unable to execute request %s", request.toString()));
            return RequestStatus.Error;
        }

        if (!connectionToUse.sendPacket(packet)) {
            Log.e(TAG, String.format("Failed sending packet for request %s", request.toString()));
            return RequestStatus.Error;
        }

        Log.d(TAG, String.format("Time: %d. Executed request %s", System.currentTimeMillis(), request.toString()));

        return RequestStatus.OK;
    }

    @Override
    public String toString() {
        return ((deviceInfo == null)
                ? String.format("BasicDeviceBridge (bridgeVersion=%s)", bridgeVersion.toString())
                : String.format("BasicDeviceBridge (bridgeVersion=%s %s)",
                        bridgeVersion.toString(),
                        deviceInfo.toString()));
    }


    private static final String TAG = "BasicDeviceBridge";
    /**
     * Token 0 marks packets the device sends on its own. Every other token is handled as a
     * response, so requests must use non-zero tokens.
     */
    private static final int NOTIFICATION_TOKEN = 0;
    /**
     * Reported by getBridgeVersion as 0.5. This is unrelated to the device versions held in
     * DeviceInfo.
     */
    private static final int MAJOR_VERSION = 0;
    private static final int MINOR_VERSION = 5;

    private final List<Delegate> delegateList;
    private final PacketConnectionFactory connectionFactory;
    private final ProtocolAdapter protocolAdapter;
    private final Object connectionLock;
    private final Version bridgeVersion;

    /**
     * state and connection are read and written under connectionLock. deviceInfo is set by the
     * factory handler outside that lock.
     */
    private ConnectionState state;
    private DeviceInfo deviceInfo;
    private PacketConnection connection;


    /**
     * Once the PacketConnection has been setup, this method will be called
     * and set everything up to operate a device connection.
     * If the supplied PacketConnection is null, the connection is closed instead.
     *
     * @param newConnection May be null; see method description.
     */
    protected void openConnection(PacketConnection newConnection) {
        if (newConnection == null) {
            closeConnection();
            return;
        }

        // Delegates are notified after the lock is released, so a delegate that calls back into
        // the bridge does not run while connectionLock is held.
        boolean useDelegate = false;
        synchronized (connectionLock) {
            // Only Initializing may become Open. If closeConnection already ran, state is Close,
            // the new connection is not stored or listened to, and no Open event is sent.
            if (state == ConnectionState.Initializing) {
                // Update the object state
                state = ConnectionState.Open;
                connection = newConnection;

                connection.addListener(new PacketEventHandler());

                useDelegate = true;

                Log.i(TAG, "A PacketConnection is now open");
                Log.i(TAG, String.format("Device bridge info: %s", this.toString()));
            }
        }

        if (useDelegate) {
            // Inform the delegate(s) that the connection is now open
            for (Delegate nextDelegate : delegateList) {
                nextDelegate.onConnectionStateChanged(ConnectionState.Open);
            }
        }
    }

    /**
     * Will close the current PacketConnection.
     *
     * This can be called while the object is in any state, and is
     * called if the device bridge is externally closed.
     */
    protected void closeConnection() {
        // Close is announced only when leaving Initializing or when an open connection was
        // actually closed. A repeated call finds state Close and connection null, so delegates get
        // no second Close.
        boolean useDelegate = false;
        synchronized (connectionLock) {
            if (state == ConnectionState.Initializing) {
                useDelegate = true;
            }

            state = ConnectionState.Close;

            if (this.connection != null) {
                this.connection.close();
                this.connection = null;

                useDelegate = true;

                Log.i(TAG, "The PacketConnection has been closed locally");
            }
        }

        if (useDelegate) {
            // Inform the delegate(s) that the connection has been closed
            for (Delegate nextDelegate : delegateList) {
                nextDelegate.onConnectionStateChanged(ConnectionState.Close);
            }
        }
    }

    /**
     * Converts a Packet into a notification and send it to all listeners.
     *
     * If a notification could not be created, nothing will be passed to the listeners.
     *
     * @param packet Must have the notification token; that is, have a token of 0
     */
    protected void handleNotificationReceived(Packet packet) {
        // Create an internal notification object that represents the packet
        AbstractNotification notification = protocolAdapter.createNotification((ResponsePacket)packet);
        // Unconvertible packets are logged and dropped, so delegates never receive a null
        // notification.
        if (notification == null) {
            Log.e(TAG, String.format("Unable to create notification from packet: %s", packet.toString()));
            return;
        }

        Log.d(TAG, String.format("Time: %d. Notification received: %s", System.currentTimeMillis(), notification.toString()));

        // Send the notification to the delegate(s)
        for (Delegate nextDelegate : delegateList) {
            nextDelegate.onNotification(notification);
        }
    }

    /**
     * Converts a Packet into a response and send it to all listeners.
     *
     * If a response could not be created, nothing will be passed to the listeners.
     *
     * @param packet A response packet
     */
    protected void handleResponseReceived(Packet packet) {
        // Create an internal response object that represents the packet
        AbstractResponse response = protocolAdapter.createResponse((ResponsePacket)packet);
        // The cast assumes every received packet is a ResponsePacket; any other Packet type throws
        // ClassCastException here.
        if (response == null) {
            Log.e(TAG, String.format("Unable to create response from packet: %s", packet.toString()));
            return;
        }

        Log.d(TAG, String.format("Time: %d. Response received: %s", System.currentTimeMillis(), response.toString()));

        // Send the response to all of the delegates
        for (Delegate nextDelegate : delegateList) {
            nextDelegate.onResponse(response);
        }
    }

    /**
     * Determines if the packet is a notification or a response.
     * And passes the packet onto the correct packet process method.
     *
     * @param packet NOT NULL
     */
    private void handlePacketReceived(Packet packet) {
        // Check if the packet is a notification
        if (packet.getToken() == NOTIFICATION_TOKEN) {
            // A packet's token alone decides its route; the response type is checked later by the
            // delegates.
            handleNotificationReceived(packet);
        } else {
            handleResponseReceived(packet);
        }
    }


    /**
     * Read errors, write errors and an external close all go through closeConnection, so delegates
     * see a single Close however the link ends.
     */
    private class PacketEventHandler implements PacketConnection.Listener {
        @Override
        public void onPacketReceived(Packet packet) {
            // Process the packet
            handlePacketReceived(packet);
        }

        @Override
        public void onPacketSent(Packet packet) {
            // Don't do anything for now
        }

        @Override
        public void onPacketFormatError(PacketFormatException pfe) {
            Log.e(TAG, String.format("Packet format error: %s", pfe.getMessage()));

            // Report the error to the delegate
            for (Delegate nextDelegate : delegateList) {
                // A format error does not close the connection; delegates only receive the raw
                // bytes and the message.
                nextDelegate.onResponseError(pfe.getPacketBytes(), pfe.getMessage());
            }
        }

        @Override
        public void onReadError(IOException ex) {
            Log.e(TAG, String.format("A read error has occurred in the PacketConnection: %s", Log.getStackTraceString(ex)));

            // We must close the connection because the state of the device is now unknown
            BasicDeviceBridge.this.closeConnection();
        }

        @Override
        public void onWriteError(IOException ex) {
            Log.e(TAG, String.format("A write error has occurred in the PacketConnection: %s", Log.getStackTraceString(ex)));

            // We must close the connection because the state of the device is now unknown
            BasicDeviceBridge.this.closeConnection();
        }

        @Override
        public void onPacketConnectionClosed() {
            Log.i(TAG, String.format("The PacketConnection has been closed externally"));

            BasicDeviceBridge.this.closeConnection();
        }
    }

    private class ConnectionFactoryEventHandler implements PacketConnectionFactory.Listener {
        @Override
        public void onConnectionReady(PacketConnection newConnection, ProtocolInfo protocolInfo) {
            // deviceInfo is set before openConnection, so the "now open" log line and the
            // delegates' Open callbacks can already see it.
            deviceInfo = new DeviceInfo(protocolInfo.getReleaseTypeValue(),
                    versionFromProtocolVersion(protocolInfo.getProtocolVersion()),
                    versionFromProtocolVersion(protocolInfo.getBootloaderVersion()),
                    versionFromProtocolVersion(protocolInfo.getFirmwareVersion()),
                    protocolInfo.getHardwareVersion(),
                    protocolInfo.getSerialNumber());

            openConnection(newConnection);
        }

        @Override
        public void onConnectionFailure(PacketConnectionFactory.FailureReason reason) {
            Log.e(TAG, String.format("Failed to open PacketConnection; reason is %s", reason.toString()));

            // Failing before open still reaches delegates: closeConnection sees Initializing and
            // announces Close even though no connection existed.
            closeConnection();
        }

        /**
         * @param protocolVersion May be null
         * @return null if protocolVersion is null
         */
        public Version versionFromProtocolVersion(ProtocolVersion protocolVersion) {
            return ((protocolVersion == null) ? null : new Version(protocolVersion.getMajor(), protocolVersion.getMinor()));
        }
    }
}
