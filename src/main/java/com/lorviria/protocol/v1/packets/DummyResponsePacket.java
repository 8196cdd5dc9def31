/*
 * Reply of type 0x8055 to the 0x0055 command. It is built by taking over a received command's
 * token and data, or parsed from received bytes, and it returns its stored data as the payload.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class DummyResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x8055; // 0x8055

    /**
     * Dummy packet data to test the rate at which data is
     * transmitted
     */
    private final byte dummyData[];

    /**
     * The token is copied so the reply pairs with the command. The data array is shared with the
     * command, not copied.
     */
    public DummyResponsePacket(DummyPacket packet, PacketError error) {
        super(TYPE, packet.getToken(), error);
        dummyData = packet.getDummyData();
    }

    public DummyResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        // Checked after the superclass has verified the length and CRC; any other type is refused.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not DummyResponse");
        }
        ByteBuffer buffer = getPayloadBuffer(rawData);
        dummyData = buffer.array();
    }

    public byte[] getDummyData() {
        return payloadToBytes();
    }

    @Override
    public String toString() {
        return String.format("DummyResponsePacket (token=%d)", getToken());
    }

    @Override
    protected byte[] payloadToBytes() {
        return dummyData;
    }
}
