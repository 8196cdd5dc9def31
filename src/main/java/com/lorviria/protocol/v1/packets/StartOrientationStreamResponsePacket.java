/*
 * Response to the orientation stream command. Decoding is a header parse plus a type check, and no
 * payload fields are kept.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class StartOrientationStreamResponsePacket extends ResponsePacket
{
    /**
     * 33026 equals 32768 + 258, the StartOrientationStream command type with the top bit of a
     * 16-bit value set.
     */
    public static final int TYPE = 33026;

    public StartOrientationStreamResponsePacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartOrientationStreamResponse");
        }
    }

    public StartOrientationStreamResponsePacket(int token, PacketError error)
    {
        super(TYPE, token, error);
    }

    @Override
    public String toString()
    {
        return String.format("StartOrientationStreamResponsePacket (token=%d)", this.getToken());
    }

    @Override
    protected byte[] payloadToBytes()
    {
        // ByteBuffer.allocate zero-fills, so the encoded payload is always six zero bytes,
        // whatever the packet holds.
        ByteBuffer payload = ByteBuffer.allocate(6);

        return payload.array();
    }
}
