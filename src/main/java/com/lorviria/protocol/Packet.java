package com.lorviria.protocol;

/** Common interface for all protocol packets. */
public interface Packet
{
    /** Gets the packet type. */
    int getType();

    /** Gets the unique packet token. */
    int getToken();

    /**
     * Gets the byte stream format of the packet.
     * 
     * @return the bytes of the packet transmit format
     */
    byte[] getTransmitFormat();
}
