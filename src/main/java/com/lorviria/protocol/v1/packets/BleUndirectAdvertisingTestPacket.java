/*
 * Represents a command of type 1030 (0x0406) that has no payload. It is either validated from
 * received bytes or built from a token for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class BleUndirectAdvertisingTestPacket extends CommandPacket {
    public final static int TYPE = 1030;
    /* NO PAYLOAD */

    public BleUndirectAdvertisingTestPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // The superclass has already checked the length and CRC, so this check only rejects frames
        // of another type.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not Abort");
        }
    }

    public BleUndirectAdvertisingTestPacket(int token) {
        super(TYPE, token);
    }

    @Override
    public String toString() {
        return String.format("BleUndirectAdvertisingTestPacket (token=%d)", getToken());
    }
}
