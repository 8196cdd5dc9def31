/*
 * Command packet (type 0x0221) with no payload of its own. It is built from a token or parsed
 * through CommandPacket, and a PacketFormatException is thrown if the decoded type is wrong.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

/**
 * EndShootingActivity packet.
 */
public class EndShootingActivityPacket extends CommandPacket {
    public static final int TYPE = 0x0221;

    public EndShootingActivityPacket(int token) {
        super(TYPE, token);
    }

    public EndShootingActivityPacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndShootingActivity");
        }
    }

    @Override
    public String toString() {
        return String.format("EndShootingActivityPacket (token=%d)", getToken());
    }
}
