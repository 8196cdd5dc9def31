package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.Crc32;
import com.lorviria.protocol.Packet;
import com.lorviria.protocol.PacketFormatException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Frame layout, big-endian: type (2 bytes), token (2), payload, then a CRC32 (4) over every byte
 * before it.
 */
public class BasePacket implements Packet {
    /**
     * All packets require at least enough bytes for the Type,
     * Token and CRC fields.
     */
    public final static int MIN_LENGTH = 8;

    /**
     * Length of the CRC32 field
     */
    protected final static int CRC_LENGTH = 4;

    /**
     * Length of the TYPE field
     */
    protected final static int TYPE_LENGTH = 2;

    /**
     * Length of the TOKEN field
     */
    protected final static int TOKEN_LENGTH = 2;


    private static final Crc32 crc32Creator = new Crc32();

    /**
     * Packets are identified by their Type value.
     */
    private final int type;


    /**
     * Value that is used to pair response packets to the
     * original Packet sent.
     */
    private final int token;

    public BasePacket(byte[] rawData) throws PacketFormatException {
        if (rawData.length < MIN_LENGTH) {
            throw new PacketFormatException("BasePacket length is too short");
        }

        ByteBuffer buffer = ByteBuffer.wrap(rawData);
        ((Buffer) buffer).position(rawData.length-CRC_LENGTH);
        int receivedCrc = buffer.getInt();

        // The CRC is verified before type and token are read, and any mismatch rejects the whole
        // frame.
        int calcedCrc = calculateCrc32(rawData, 0, rawData.length-CRC_LENGTH);
        if (receivedCrc != calcedCrc) {
            throw new PacketFormatException("CRC is invalid", rawData);
        }

        ((Buffer) buffer).position(0);
        type = buffer.getShort() & 0xFFFF;
        token = buffer.getShort() & 0xFFFF;
    }

    public BasePacket(int type, int token) {
        // Both values are masked to 16 bits, so token 0x12345 is stored as 0x2345.
        this.type = type & 0xFFFF;
        this.token = token & 0xFFFF;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final int getToken() {
        return token;
    }

    // override if the packet has a payload
    protected byte[] payloadToBytes() {
        return null;
    }

    @Override
    public byte[] getTransmitFormat() {
        byte payload[] = payloadToBytes();
        if (payload == null) {
            payload = new byte[0]; // no payload
        }
        // Payload plus 8 bytes of header and CRC, so a 20-byte payload gives 28 bytes.
        byte txBytes[] = new byte[payload.length + MIN_LENGTH];

        ByteBuffer txBuffer = ByteBuffer.wrap(txBytes);
        // Payload length must be a multiple of 4; a 6-byte payload gives 14 bytes and throws.
        if (txBytes.length % 4 != 0) {
            throw new IllegalStateException("packet's transmit format length is not divisible by 4");
        }

        txBuffer.putShort((short)type);
        txBuffer.putShort((short)token);

        // Finally, now add payload data
        txBuffer.put(payload);

        // The CRC covers type, token and payload, and the put position already sits at length - 4.
        int crc = calculateCrc32(txBytes, 0, txBytes.length - CRC_LENGTH);
        txBuffer.putInt(crc);

        return txBytes;
    }

    @Override
    public String toString() {
        return String.format("type(%d) token(%d)", type, token);
    }

    protected ByteBuffer getPayloadBuffer(byte fullPacket[]) {
        // The payload runs from offset 4 up to the CRC, so a 28-byte packet yields 20 bytes,
        // indices 4 to 23.
        int payloadStart = TYPE_LENGTH + TOKEN_LENGTH;
        return ByteBuffer.wrap(fullPacket, payloadStart, fullPacket.length - MIN_LENGTH);
    }

    /**
     * Exposed to derived classes just in case they want to test payload Crcs
     */
    protected final int calculateCrc32(byte data[], int startIndex, int length) {
        return crc32Creator.compute(data, startIndex, length);
    }
}
