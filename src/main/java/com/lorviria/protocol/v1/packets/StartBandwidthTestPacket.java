/*
 * Command type 9 with no payload fields. The raw constructor parses the CommandPacket header and
 * rejects any other type, and the token constructor builds one for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class StartBandwidthTestPacket extends CommandPacket
{
    public static final int TYPE = 9;

    public StartBandwidthTestPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartBandwidth");
        }
    }

    public StartBandwidthTestPacket(int token)
    {
        super(TYPE, token);
    }

    @Override
    public String toString()
    {
        // The text drops the words Test and Packet that appear in the class name.
        return String.format("StartBandwidth (token=%d)", this.getToken());
    }
}
