/*
 * Response to the firmware finalize command (type 0x8003), made of a token and an error code only.
 * Raw bytes are parsed by ResponsePacket and then rejected if the type differs.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

/**
 * FirmwareFinalizeResponse packet.
 */
public class FirmwareFinalizeResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8003;
    public FirmwareFinalizeResponsePacket(int token, PacketError errorCode) {
        super(TYPE, token, errorCode);
    }

    public FirmwareFinalizeResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        // The type is checked after super(rawData), since Java requires the superclass constructor
        // to run first.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not FirmwareFinalizeResponsePacket");
        }
    }

    @Override
    public String toString() {
        return String.format("FirmwareFinalizeResponsePacket (token=%d)", getToken());
    }
}
