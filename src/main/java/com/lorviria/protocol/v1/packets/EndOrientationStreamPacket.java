/*
 * Command packet (type 0x0202) with no payload of its own. It is built from a token, or parsed by
 * CommandPacket, and a PacketFormatException is thrown if the header type differs.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

/**
 * EndOrientationStream packet.
 */
public class EndOrientationStreamPacket extends CommandPacket {
    public static final int TYPE = 0x0202;

    public EndOrientationStreamPacket(int token) {
        super(TYPE, token);
    }

    public EndOrientationStreamPacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndOrientationStream");
        }
    }

    @Override
    public String toString() {
        return String.format("EndOrientationStreamPacket (token=%d)", getToken());
    }
}
