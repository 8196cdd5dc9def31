/*
 * Command packet (type 0x0003) with only a token and no payload. It is built from a token or
 * parsed through CommandPacket, and a PacketFormatException is thrown for any other type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

/**
 * FirmwareFinalize packet.
 */
public class FirmwareFinalizePacket extends CommandPacket {
    public static final int TYPE = 0x0003;
    public FirmwareFinalizePacket(int token) {
        super(TYPE, token);
    }

    public FirmwareFinalizePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not FirmwareFinalizePacket");
        }
    }

    @Override
    public String toString() {
        return String.format("FirmwareFinalizePacket (token=%d)", getToken());
    }
}
