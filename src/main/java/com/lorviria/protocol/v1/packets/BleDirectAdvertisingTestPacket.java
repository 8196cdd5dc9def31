/*
 * Represents a command of type 1029 (0x0405) that has no payload. It is either validated from
 * received bytes or built from a token for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class BleDirectAdvertisingTestPacket extends CommandPacket {
    public final static int TYPE = 1029;
    /* NO PAYLOAD */

    public BleDirectAdvertisingTestPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // The superclass has already checked the length and CRC, so this check only rejects frames
        // of another type.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not Abort");
        }
    }

    public BleDirectAdvertisingTestPacket(int token) {
        super(TYPE, token);
    }

    @Override
    public String toString() {
        return String.format("BleDirectAdvertisingTestPacket (token=%d)", getToken());
    }
}
