/*
 * Represents a command of type 10 that has no payload. It is either parsed from received bytes
 * with a type check or built from a token for sending.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class EndBandwidthTestPacket extends CommandPacket {
    public final static int TYPE = 10;
    /* NO PAYLOAD */

    public EndBandwidthTestPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        // Only the type is left to verify, because the length and CRC were already checked by the
        // base constructor.
        if (getType() != TYPE) { throw new PacketFormatException("type is not StopBandwidth"); }
    }

    public EndBandwidthTestPacket(int token) {
        super(TYPE, token);
    }

    @Override
    public String toString() {
        return String.format("EndBandwidth (token=%d)", getToken());
    }
}
