/*
 * Response to the FCC TX/RX mode command (type 0x8404), holding only a token and an error code.
 * Raw bytes are parsed by ResponsePacket and then rejected if the header type differs.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

/**
 * EnterFccTxRxModeResponse packet.
 */
public class EnterFccTxRxModeResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8404;

    public EnterFccTxRxModeResponsePacket(int token, PacketError errorCode) {
        super(TYPE, token, errorCode);
    }

    public EnterFccTxRxModeResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        // A mismatched type throws instead of leaving a wrongly typed object.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EnterFccTxRxModeResponse");
        }
    }

    @Override
    public String toString() {
        return String.format("EnterFccTxRxModeResponsePacket (token=%d)", getToken());
    }
}
