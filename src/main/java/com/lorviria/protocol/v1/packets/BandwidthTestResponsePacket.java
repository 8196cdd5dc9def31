/*
 * Reply of type 0x8080 that carries a variable block of filler bytes. It is parsed from received
 * bytes, or built from a token, an error and the data. The same array is returned by getDummyData
 * and sent as the payload.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class BandwidthTestResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x8080;
    /**
     * 2036 + 8 = 2044, a multiple of 4. The transmit format throws for any data length that, plus
     * 8, is not a multiple of 4.
     */
    private final static int MAX_PAYLOAD_LENGTH = 2036;

    /**
     * Dummy packet data to test the rate at which data is
     * transmitted
     */
    private final byte[] dummyData;


    public BandwidthTestResponsePacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        if (getType() != TYPE) {
            throw new PacketFormatException("type is not BandwidthTest");
        }
        // Without a payload the data becomes an empty array, not null, so toString can still
        // report a length of 0.
        if (isPayloadIncluded()) {
            ByteBuffer buffer = getPayloadBuffer(rawData);
            if (buffer.remaining() > MAX_PAYLOAD_LENGTH) {
                throw new PacketFormatException("dummy data is too long");
            }
            // Copies out only the payload bytes, so the stored array holds no header or CRC bytes.
            dummyData = new byte[buffer.remaining()];
            buffer.get(dummyData);
        }
        else {
            dummyData = new byte[0];
        }
    }

    public BandwidthTestResponsePacket(int token, PacketError error, byte dummyData[]) {
        super(TYPE, token, error);
        if (dummyData.length > MAX_PAYLOAD_LENGTH) {
            throw new IllegalArgumentException("dummy data is too long");
        }
        // The caller's array is stored without copying, so later changes to it alter what is sent.
        this.dummyData = dummyData;
    }

    public byte[] getDummyData() { return payloadToBytes(); }

    @Override
    public String toString() {
        return String.format("BandwidthTestPacket (token=%d dataLength=%d)",
                getToken(), dummyData.length);
    }

    @Override
    protected byte[] payloadToBytes() {
        return dummyData;
    }
}
