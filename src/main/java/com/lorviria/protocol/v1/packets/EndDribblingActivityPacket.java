/*
 * Represents a command of type 0x0220 that has no payload. It is either parsed from received
 * bytes, where the type is checked, or built from just a token for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class EndDribblingActivityPacket extends CommandPacket {
    public final static int TYPE = 0x0220;
    /* NO PAYLOAD */


    public EndDribblingActivityPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // The base constructor has already checked the length and CRC, so this check only rejects
        // frames of another type.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndDribblingActivity");
        }
    }

    public EndDribblingActivityPacket(int token) {
        super(TYPE, token);
    }

    @Override
    public String toString() {
        return String.format("EndDribblingActivityPacket (token=%d)", getToken());
    }
}
