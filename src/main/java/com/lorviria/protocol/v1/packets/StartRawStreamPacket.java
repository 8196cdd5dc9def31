/*
 * Command type 257 built on the shared activity-start payload, with no extra fields. Parsing
 * defers to ActivityStartPacket and only checks the type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class StartRawStreamPacket extends ActivityStartPacket
{
    public static final int TYPE = 257;

    public StartRawStreamPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartRawStream");
        }
    }

    public StartRawStreamPacket(int token, long activityDurationMs)
    {
        // Only the duration is supplied by the caller: the notify method is fixed at 2, the notify
        // interval at 1, and the two other parent values at zero.
        super(TYPE, token, 0L, 0L, 2, activityDurationMs, 1L);
    }

    @Override
    public String toString()
    {
        return String.format("StartRawStreamPacket (token=%d)", this.getToken());
    }
}
