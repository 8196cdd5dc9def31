/*
 * Reply of type 0x8406 to the 1030 command, which is the same low bits with the high bit set. It
 * carries only a token and an error value, and it is either parsed from received bytes or built
 * for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class BleUndirectAdvertisingTestResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x8406;
    /* NO PAYLOAD */

    public BleUndirectAdvertisingTestResponsePacket(int token, PacketError error) {
        super(TYPE, token, error);
    }

    public BleUndirectAdvertisingTestResponsePacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // Rejects a well-formed frame whose type differs, after the superclass has parsed the
        // header.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not BleUndirectAdvertisingTestResponsePacket");
        }
    }

    @Override
    public String toString() {
        return String.format("BleUndirectAdvertisingTestResponsePacket (token=%d)", getToken());
    }
}
