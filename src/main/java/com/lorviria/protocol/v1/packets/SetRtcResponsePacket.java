/*
 * Response to the SetRtc command, with no fields of its own: decoding is the ResponsePacket header
 * parse plus a type check, and encoding is left entirely to the base class.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class SetRtcResponsePacket extends ResponsePacket
{
    /**
     * 32775 equals 32768 + 7, the SetRtc command type with the top bit of a 16-bit value set.
     */
    public static final int TYPE = 32775;

    public SetRtcResponsePacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not SetRtcResponse");
        }
    }

    public SetRtcResponsePacket(int token, PacketError error)
    {
        super(TYPE, token, error);
    }

    @Override
    public String toString()
    {
        return String.format("SetRtcResponsePacket (token=%d)", this.getToken());
    }
}
