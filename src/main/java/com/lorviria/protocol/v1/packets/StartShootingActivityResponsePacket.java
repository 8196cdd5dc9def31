/*
 * Response to the shooting start command, carrying the activity id. Decoding parses the
 * ResponsePacket header, checks the type, and reads the id only when a payload is present.
 * Encoding writes two zero bytes and then the id, in the order the parser reads them, so both
 * directions share the six-byte layout.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class StartShootingActivityResponsePacket extends ResponsePacket
{
    public static final int TYPE = 33057;
    /**
     * Six bytes: two reserved bytes followed by a 4-byte activity id.
     */
    private static final int PAYLOAD_LENGTH = 6;

    private final long activityId;

    public StartShootingActivityResponsePacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartShootingActivityResponse");
        }

        // Only parse the payload if it was included.
        if (this.isPayloadIncluded())
        {
            // Get the payload buffer and read the rest of the fields.
            ByteBuffer payload = this.getPayloadBuffer(rawData);
            if (payload.remaining() != PAYLOAD_LENGTH)
            {
                throw new PacketFormatException("StartShootingActivityResponsePacket length is incorrect");
            }

            // We don't need any reserved fields.
            payload.getShort();
            // Masking keeps the id unsigned, 0 to 4294967295, which is why it is stored as a long.
            this.activityId = (long)payload.getInt() & 0xFFFFFFFFL;
        }
        else
        {
            // With no payload, the id defaults to zero.
            this.activityId = 0L;
        }
    }

    public StartShootingActivityResponsePacket(int token, PacketError error, long activityId)
    {
        super(TYPE, token, error);
        this.activityId = activityId;
    }

    public long getActivityId()
    {
        return this.activityId;
    }

    @Override
    public String toString()
    {
        return String.format("StartShootingActivityResponsePacket (token=%d)", this.getToken());
    }

    @Override
    protected byte[] payloadToBytes()
    {
        ByteBuffer payload = ByteBuffer.allocate(PAYLOAD_LENGTH);

        // Zero fills the two reserved bytes that the parser reads and discards.
        payload.putShort((short)0);
        // The cast keeps only the low 32 bits, so 0x100000005L is written as 5. Ids that came from
        // the parsing constructor always fit.
        payload.putInt((int)this.activityId);

        return payload.array();
    }
}
