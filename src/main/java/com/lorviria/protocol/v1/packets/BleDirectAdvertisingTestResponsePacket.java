/*
 * Reply of type 0x8405 to the 1029 command, which is the same low bits with the high bit set. It
 * carries only a token and an error value, and it is either parsed or built for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class BleDirectAdvertisingTestResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x8405;
    /* NO PAYLOAD */

    public BleDirectAdvertisingTestResponsePacket(int token, PacketError error) {
        super(TYPE, token, error);
    }

    public BleDirectAdvertisingTestResponsePacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // Rejects a well-formed frame whose type differs, after the superclass has parsed the
        // header.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not BleDirectAdvertisingTestResponsePacket");
        }
    }

    @Override
    public String toString() {
        return String.format("BleDirectAdvertisingTestResponsePacket (token=%d)", getToken());
    }
}
