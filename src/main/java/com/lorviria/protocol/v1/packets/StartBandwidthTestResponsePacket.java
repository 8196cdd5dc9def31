/*
 * Response to the bandwidth test command, with no fields of its own: decoding is the
 * ResponsePacket header parse plus a type check.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class StartBandwidthTestResponsePacket extends ResponsePacket
{
    /**
     * 32777 equals 32768 + 9, the StartBandwidthTest command type with the top bit of a 16-bit
     * value set.
     */
    public static final int TYPE = 32777;

    public StartBandwidthTestResponsePacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartBandwidthResponse");
        }
    }

    public StartBandwidthTestResponsePacket(int token, PacketError error)
    {
        super(TYPE, token, error);
    }

    @Override
    public String toString()
    {
        return String.format("StartBandwidthTestResponse (token=%d)", this.getToken());
    }
}
