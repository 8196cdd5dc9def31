/*
 * Carries one 32-bit seconds value under command type 7, and both decodes it from raw bytes and
 * encodes it back. The byte-array constructor lets CommandPacket parse the header, rejects any
 * other type, then reads the value from a four-byte payload. The other constructor builds the
 * packet for sending, and payloadToBytes produces the matching four bytes.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public class SetRtcPacket extends CommandPacket
{
    public static final int TYPE = 7;
    private static final int PAYLOAD_LENGTH = 4;

    private final int utcSeconds;

    public SetRtcPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not SetRtc");
        }

        // Get the payload buffer and read the rest of the fields.
        ByteBuffer payload = this.getPayloadBuffer(rawData);
        // The payload must be exactly four bytes. Extra or missing bytes raise
        // PacketFormatException instead of being ignored.
        if (payload.remaining() != PAYLOAD_LENGTH)
        {
            throw new PacketFormatException("SetRtc packet length is invalid");
        }

        // Read big-endian, ByteBuffer's default, as a signed int, so a wire value above 2147483647
        // comes out negative.
        this.utcSeconds = payload.getInt();
    }

    public SetRtcPacket(int token,
                        int utcSeconds)
    {
        super(TYPE, token);
        this.utcSeconds = utcSeconds;
    }

    public int getUtcSeconds()
    {
        return this.utcSeconds;
    }

    @Override
    public String toString()
    {
        return String.format("SetRtcPacket (token=%d utc=%d)", this.getToken(), this.utcSeconds);
    }

    @Override
    protected byte[] payloadToBytes()
    {
        ByteBuffer payload = ByteBuffer.allocate(PAYLOAD_LENGTH);

        // Written in the same big-endian order the parsing constructor reads, so the value
        // survives an encode and decode unchanged.
        payload.putInt(this.utcSeconds);

        return payload.array();
    }
}
