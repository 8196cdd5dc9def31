/*
 * Reply of type 0x8008 (8 with the high bit set) that carries only the token and an error value.
 * It is either parsed from received bytes or built for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class AbortResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x8008;
    /* NO PAYLOAD */

    public AbortResponsePacket(int token, PacketError error) {
        super(TYPE, token, error);
    }

    public AbortResponsePacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // A frame that is otherwise valid but has a different type is rejected here, after the
        // superclass has parsed it.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not AbortResponse");
        }
    }

    @Override
    public String toString() {
        return String.format("AbortResponsePacket (token=%d)", getToken());
    }
}
