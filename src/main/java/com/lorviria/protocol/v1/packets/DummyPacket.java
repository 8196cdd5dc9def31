/*
 * Command of type 0x0055 that carries arbitrary filler bytes. It is either parsed from received
 * bytes or built from a token and data of at most 1260 bytes. DummyResponsePacket echoes its token
 * and data back.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public class DummyPacket extends CommandPacket {
    public final static int TYPE = 85; // 0x0055
    /**
     * 1260 + 8 = 1268, a multiple of 4, so the longest allowed payload still passes the length
     * check in the transmit format.
     */
    private final static int MAX_PAYLOAD_LENGTH = 1260;

    /**
     * Dummy packet data to test the rate at which data is
     * transmitted
     */
    private final byte dummyData[];

    public DummyPacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not Dummy");
        }
        ByteBuffer buffer = getPayloadBuffer(rawData);
        dummyData = buffer.array();
    }

    /**
     * Data whose length plus 8 is not a multiple of 4, such as 3 bytes, passes this check but
     * makes getTransmitFormat throw.
     */
    public DummyPacket(int token, byte dummyData[]) {
        super(TYPE, token);
        if (dummyData.length > MAX_PAYLOAD_LENGTH) {
            throw new IllegalArgumentException("dummy data is too long");
        }
        // The array is kept without copying, and getDummyData hands back that same reference.
        this.dummyData = dummyData;
    }

    public byte[] getDummyData() { return payloadToBytes(); }

    @Override
    public String toString() {
        return String.format("DummyPacket (token=%d)", getToken());
    }

    @Override
    protected byte[] payloadToBytes() {
        return dummyData;
    }
}
