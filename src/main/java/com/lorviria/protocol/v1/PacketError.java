/*
 * Status codes carried in packets, each paired with a numeric value, with parse turning a received
 * number back into a constant.
 */
package com.lorviria.protocol.v1;

/**
 * The class is used to decode and encode packet errors.
 */
public enum PacketError
{
    /**
     * Status is valid.
     */
    NoError(0),

    UnknownPacketType(1),

    SystemBusy(2),

    InProgress(3),

    FirmwareOutOfSequence(4),

    ImageCorrupted(5),

    InvalidPacketSize(6),

    InvalidPacketField(7),

    LowBattery(8),

    InvalidState(9),

    InvalidActivityId(10),

    InvalidRecordId(11),

    ActivityNotRunning(12),

    ScoringEngineFailed(13),

    OutOfResources(14),

    UnspecifiedFailure(0xFFFF);

    private short value;

    /**
     * The value is stored as a short, so 0xFFFF becomes -1.
     */
    private PacketError(final int value)
    {
        this.value = (short)value;
    }

    public short getValue() { return this.value; };

    /**
     * Linear search over all constants that falls back to UnspecifiedFailure: 7 gives
     * InvalidPacketField, and 99 or 65535 gives UnspecifiedFailure.
     */
    public static PacketError parse(final int testValue)
    {
        PacketError e = UnspecifiedFailure;
        for (PacketError packetError : values())
        {
            if (packetError.getValue() == testValue)
            {
                e = packetError;
                break;
            }
        }
        return e;
    }
}
