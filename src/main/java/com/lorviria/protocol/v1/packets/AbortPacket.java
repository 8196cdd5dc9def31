/*
 * Represents a command of type 8 that has no payload. It is either parsed from received bytes or
 * built from a token so it can be sent.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class AbortPacket extends CommandPacket {
    public final static int TYPE = 8;
    /* NO PAYLOAD */

    public AbortPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // The superclass has already checked the length and CRC, so only the type is left to
        // verify here.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not Abort");
        }
    }

    public AbortPacket(int token) {
        super(TYPE, token);
    }

    @Override
    public String toString() {
        return String.format("AbortPacket (token=%d)", getToken());
    }
}
