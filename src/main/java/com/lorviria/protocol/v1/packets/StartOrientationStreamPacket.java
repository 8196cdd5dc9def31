/*
 * Command type 258 that reuses the ActivityStartPacket payload unchanged. The raw constructor
 * relies on the parent for all parsing and only checks the type. The sending constructor forwards
 * its three settings.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class StartOrientationStreamPacket extends ActivityStartPacket
{
    public static final int TYPE = 258;

    public StartOrientationStreamPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartOrientationStream");
        }
    }

    public StartOrientationStreamPacket(int token,
                                        int notifyMethod,
                                        long activityLimit,
                                        long notifyInterval)
    {
        // Zero is passed for the two parent values that this class does not let callers set.
        super(TYPE, token, 0L, 0L, notifyMethod, activityLimit, notifyInterval);
    }

    @Override
    public String toString()
    {
        return String.format("StartOrientationStreamPacket (token=%d)", this.getToken());
    }
}
