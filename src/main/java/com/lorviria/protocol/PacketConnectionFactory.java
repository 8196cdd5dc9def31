package com.lorviria.protocol;

import com.lorviria.protocol.v1.PacketFactoryImpl;
import com.lorviria.protocol.v1.ReadFrameImpl;
import com.lorviria.protocol.v1.WriteFrameImpl;
import com.lorviria.protocol.v1.packets.SystemInfoPacket;
import com.lorviria.protocol.v1.packets.SystemInfoResponsePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Probes a stream pair with a connection at protocol 0.1 and sends a system info request. On the
 * reply it opens a second connection over the same streams, at the protocol revision the reply
 * reports. Each beginCreate ends in at most one listener callback.
 */
public class PacketConnectionFactory
{
    private static final int RX_BUFFER_SIZE = 2048;

    public static final int DEFAULT_TIMEOUT_MS = 5000;

    private final Listener listener;

    // active test connection, only set while currently creating
    private InputStream inputStream;
    private OutputStream outputStream;
    private PacketConnection testConnection;
    private final PacketEventHandler packetHandler;

    // timer used for connection establishment timeout
    private final SimpleTimer timeoutTimer;
    private int timeoutMs;

    public PacketConnectionFactory(Listener listener)
    {
        if (listener == null) { throw new IllegalArgumentException("listener is null"); }

        this.listener = listener;
        this.packetHandler = new PacketEventHandler();

        this.timeoutMs = DEFAULT_TIMEOUT_MS;
        this.timeoutTimer = new SimpleTimer(new TimeoutTimerRunnable());
    }

    public void beginCreate(InputStream inputStream, OutputStream outputStream)
    {
        if (inputStream == null) { throw new IllegalArgumentException("inputStream is null"); }
        if (outputStream == null) {throw new IllegalArgumentException("outputStream is null"); }

        // timeoutTimer is the lock guarding testConnection. The reply, timeout and I/O error paths
        // all take it, and whichever sees a non-null testConnection first wins.
        synchronized(this.timeoutTimer) {
            if (this.testConnection != null) {
                throw new IllegalStateException("already creating a connection");
            }

            this.inputStream = inputStream;
            this.outputStream = outputStream;

            // create an initial test connection and request the system info
            this.testConnection = this.createConnection(new ProtocolVersion(0, 1));
            this.testConnection.addListener(this.packetHandler);
            this.testConnection.sendPacket(new SystemInfoPacket(1));

            // starting the timeout timer on completion of this invocation
            this.timeoutTimer.reset(this.timeoutMs);
        }
    }

    public void setTimeout(int timeoutMs)
    {
        // Must be positive; the default is 5000 ms.
        if (timeoutMs <= 0) { throw new IllegalArgumentException("timeoutMs is <= 0"); }
        this.timeoutMs = timeoutMs;
    }

    private PacketConnection createConnection(ProtocolVersion protocolVersion)
    {
        protocolVersion.getMinor();
        ReadFrame readFrame = new ReadFrameImpl(this.inputStream, RX_BUFFER_SIZE);
        WriteFrame writeFrame = new WriteFrameImpl(this.outputStream);
        PacketFactory packetFactory = new PacketFactoryImpl();

        // attempt to construct a connection object for the protocol version and then
        // return it
        PacketConnection newConnection = new BasePacketConnection(readFrame, writeFrame, packetFactory, protocolVersion);
        if (newConnection != null) { newConnection.open(); }
        return newConnection;
    }

    private void closeTestConnection()
    {
        if (this.testConnection != null) {
            // The handler is removed before the probe closes, so the probe's threads deliver no
            // more events to this factory.
            this.testConnection.removeListener(this.packetHandler);
            this.testConnection.close();
        }

        this.timeoutTimer.stop();
        this.timeoutTimer.shutdown();
        
        this.testConnection = null;
    }

    private class TimeoutTimerRunnable implements Runnable
    {
        public void run()
        {
            synchronized(timeoutTimer) {
                if (testConnection == null) { return; }
                // A reply or I/O error has already handled this attempt, so the timeout returns
                // without notifying.
                closeTestConnection();
            }

            // notify the caller that the connection creation timed-out
            listener.onConnectionFailure(FailureReason.NoResponse);
        }
    }

    private class PacketEventHandler implements PacketConnection.Listener
    {
        public void onPacketReceived(Packet packet)
        {
            // system info response packet type
            if (packet.getType() == 32769) {
                // acquire lock on the timer and stop the worker, returning any
                // timeout events that may have executed
                synchronized(timeoutTimer) {
                    if (testConnection == null) { return; }
                    closeTestConnection();
                }

                // build system info instance
                SystemInfoResponsePacket infoPacket = (SystemInfoResponsePacket)packet;
                // The final connection uses the protocol revision the Sphere reported, not the 0.1
                // used for the probe.
                ProtocolVersion protocolVersion = new ProtocolVersion(infoPacket.getProtocolRevision());
                ProtocolVersion bootloaderVersion = new ProtocolVersion(infoPacket.getBootloaderRevision());
                ProtocolVersion firmwareVersion = new ProtocolVersion(infoPacket.getFirmwareRevision());
                ProtocolInfo info = new ProtocolInfo(
                    infoPacket.getReleaseType(),
                    protocolVersion, bootloaderVersion, firmwareVersion,
                    infoPacket.getHardwareRevision(),
                    infoPacket.getSerialNumber());

                // construct connection object for the specific protocol version
                PacketConnection newConnection = createConnection(protocolVersion);
                if (newConnection == null) { 
                    listener.onConnectionFailure(FailureReason.UnsupportedVersion); 
                }
                else { listener.onConnectionReady(newConnection, info); }
            }
        }

        public void onPacketSent(Packet packet) {} // not implemented

        public void onPacketFormatError(PacketFormatException ex) {} // not implemented

        public void onPacketConnectionClosed() {} // not implemented

        public void onReadError(IOException ex)
        {
            // acquire lock on the timer and stop the worker, returning any
            // timeout events that may have executed
            synchronized(timeoutTimer) {
                // Only the first failure or reply for an attempt reaches the listener; later ones
                // return here.
                if (testConnection == null) { return; }
                closeTestConnection();
            }

            // notify the caller that the connection creation failed with an I/O error
            listener.onConnectionFailure(FailureReason.IOError);
        }

        public void onWriteError(IOException ex)
        {
            // acquire lock on the timer and stop the worker, returning any
            // timeout events that may have executed
            synchronized(timeoutTimer) {
                if (testConnection == null) { return; }
                closeTestConnection();
            }

            // notify the caller that the connection creation failed with an I/O error
            listener.onConnectionFailure(FailureReason.IOError);
        }
    }

    public enum FailureReason
    {
        UnsupportedVersion,

        IOError,

        NoResponse
    }

    public interface Listener
    {
        void onConnectionReady(PacketConnection connection, 
                               ProtocolInfo newInfo);

        void onConnectionFailure(FailureReason reason);
    }
}
