/*
 * Command packet (type 0x0402) that carries only a token. Parsing relies on CommandPacket and
 * throws PacketFormatException when the type field does not match.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

/**
 * EnterRfSigTestMode packet.
 */
public class EnterRfSigTestModePacket extends CommandPacket {
    public static final int TYPE = 0x0402;

    public EnterRfSigTestModePacket(int token) {
        super(TYPE, token);
    }

    public EnterRfSigTestModePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EnterRfSigTestMode");
        }
    }

    @Override
    public String toString() {
        return String.format("EnterRfSigTestModePacket (token=%d)", getToken());
    }
}
