/*
 * Command type 1 with no payload fields. The raw constructor parses the CommandPacket header and
 * rejects any other type, and the token constructor builds one for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class SystemInfoPacket extends CommandPacket
{
    public static final int TYPE = 1;

    public SystemInfoPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not SystemInfo");
        }
    }

    public SystemInfoPacket(int token)
    {
        super(TYPE, token);
    }

    @Override
    public String toString()
    {
        return String.format("SystemInfo (token=%d)", this.getToken());
    }
}
