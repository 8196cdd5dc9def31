package com.lorviria.protocol;

/** Creates {@link Packet packets} by processing byte stream frames. */
public interface PacketFactory
{
    /**
     * Gets a packet for the specified packet buffer.
     * 
     * @param buffer the buffer containing the packet data to be processed
     * @return a new instance of a packet for the specified buffer
     */
    Packet createPacket(byte[] buffer) throws PacketFormatException;
}
