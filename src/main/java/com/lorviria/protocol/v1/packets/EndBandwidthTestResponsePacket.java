/*
 * Reply of type 0x800A (10 with the high bit set) that has no payload. It carries only a token and
 * an error value, and it is either parsed or built for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class EndBandwidthTestResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x800A;

    public EndBandwidthTestResponsePacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // A frame that is otherwise valid but has another type fails here, after the superclass
        // has parsed it.
        if (getType() != TYPE) { throw new PacketFormatException("type is not StopBandwidthResponse"); }
    }

    public EndBandwidthTestResponsePacket(int token, PacketError error) {
        super(TYPE, token, error);
    }

    @Override
    public String toString() {
        return String.format("EndBandwidthResponse (token=%d)", getToken());
    }
}
