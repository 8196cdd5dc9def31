/*
 * Response to the RF signal test mode command (type 0x8402), carrying a token and an error code
 * but no further payload. ResponsePacket parses the header, and this class only confirms the type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

/**
 * EnterRfSigTestModeResponse packet.
 */
public class EnterRfSigTestModeResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8402;

    public EnterRfSigTestModeResponsePacket(int token, PacketError errorCode) {
        super(TYPE, token, errorCode);
    }

    public EnterRfSigTestModeResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        // Throwing here stops bytes of another packet type from being used as this response.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EnterRfSigTestModeResponse");
        }
    }

    @Override
    public String toString() {
        return String.format("EnterRfSigTestModeResponsePacket (token=%d)", getToken());
    }
}
