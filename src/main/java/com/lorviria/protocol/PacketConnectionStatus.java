package com.lorviria.protocol;

/**
 * BasePacketConnection moves this only forward, from NotOpen to Open to Closed, and never back.
 */
public enum PacketConnectionStatus
{
    /** Connection has not yet been opened. */
    NotOpen,

    /** Connection is currently open. */
    Open,

    /** Connection is closed and can no longer be used. */
    Closed
}
