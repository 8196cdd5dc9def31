package com.lorviria.protocol;

/** Exception that occurs when a byte stream conversion into a packet fails. */
public class PacketFormatException extends Exception
{
    /**
     * Keeping this constant fixed keeps serialized forms of this exception compatible.
     */
    private static final long serialVersionUID = 5072124183163110120L;

    /**
     * This is null when the message-only constructor is used. The array is stored as passed,
     * without a copy.
     */
    private final byte[] packetBytes;

    /**
     * Initializes a new instance of the PacketFormatException class with the 
     * specified detail message.
     * 
     * @param detailMessage the detail message for the exception
     */
    public PacketFormatException(String detailMessage) {
        super(detailMessage);
        this.packetBytes = null;
    }

    /**
     * Initializes a new instance of the PacketFormatException class with the 
     * specified detail message and packet bytes causing the failure.
     * 
     * @param detailMessage the detail message for the exception
     * @param packetBytes the packet byte sequence that caused the failure
     */
    public PacketFormatException(String detailMessage, byte[] packetBytes) {
        super(detailMessage);
        this.packetBytes = packetBytes;
    }

    /** Gets the packet bytes that caused the format failure. */
    public byte[] getPacketBytes() { return this.packetBytes; }
}
