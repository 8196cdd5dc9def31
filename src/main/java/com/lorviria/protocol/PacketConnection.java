package com.lorviria.protocol;

import java.io.IOException;

/** Common interface for all packet-based connections. */
public interface PacketConnection
{
    /** Opens the connection. */
    void open();

    /** Closes the connection. */
    void close();

    /** Gets the current status of the connection. */
    PacketConnectionStatus getStatus();

    /** Gets the application-specific protocol version. */
    ProtocolVersion getProtocolVersion();

    /**
     * Sends a packet over the connection.
     * 
     * @param packet the packet to be sent, and not null
     */
    boolean sendPacket(Packet packet);

    /** Adds the specified listener to the listener list. */
    void addListener(Listener delegate);

    /** Removes the specified listener from the listener list. */
    void removeListener(Listener delegate);

    /** Protocol event listener abstraction. */
    public interface Listener
    {
        /**
         * Invoked when an error occurs while attempting to read data from
         * the underlying I/O source.
         */
        void onReadError(IOException ex);

        /**
         * Invoked when an error occurs while attempting to write data to
         * the underlying I/O source.
         */
        void onWriteError(IOException ex);

        /** Invoked when the underlying I/O source has been closed. */
        void onPacketConnectionClosed();

        /**
         * Invoked when a received frame could not be converted
         * into a packet.
         */
        void onPacketFormatError(PacketFormatException ex);

        /** Invoked when a new packet transmission is received successfully. */
        void onPacketReceived(Packet packet);

        /** Invoked when the packet has been written to the send buffer. */
        void onPacketSent(Packet packet);
    }
}
