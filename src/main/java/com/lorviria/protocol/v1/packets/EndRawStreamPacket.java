/*
 * Command packet (type 0x0201) that carries only a token. Parsing defers to CommandPacket and then
 * throws PacketFormatException when the type does not match.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

/**
 * EndRawStream packet.
 */
public class EndRawStreamPacket extends CommandPacket {
    public static final int TYPE = 0x0201;

    public EndRawStreamPacket(int token) {
        super(TYPE, token);
    }

    public EndRawStreamPacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndRawStream");
        }
    }

    @Override
    public String toString() {
        return String.format("EndRawStreamPacket (token=%d)", getToken());
    }
}
