/*
 * Response to the FCC test mode command (type 0x8401) that carries only a token and an error code,
 * with no extra payload. Parsing defers to ResponsePacket and then checks the type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

/**
 * EnterFccTestModeResponse packet.
 */
public class EnterFccTestModeResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8401;

    public EnterFccTestModeResponsePacket(int token, PacketError errorCode) {
        super(TYPE, token, errorCode);
    }

    public EnterFccTestModeResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        // This check runs after the superclass has parsed rawData, so a packet of another type
        // fails here.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EnterFccTestModeResponse");
        }
    }

    @Override
    public String toString() {
        return String.format("EnterFccTestModeResponsePacket (token=%d)", getToken());
    }
}
