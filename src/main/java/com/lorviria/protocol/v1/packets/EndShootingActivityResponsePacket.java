/*
 * Builds and parses the response to the end-shooting-activity command (type 0x8221), which holds
 * an unsigned 16-bit highest record ID. For sending, payloadToBytes turns the ID into two
 * big-endian bytes. For receiving, ResponsePacket parses the header first, then the type is
 * checked and the payload is decoded only when one is flagged.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

/**
 * EndShootingActivityResponse packet.
 */
public class EndShootingActivityResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8221;

    /**
     * A single 16-bit field; any other payload length is rejected.
     */
    private static final int PAYLOAD_LENGTH = 2;

    private final int m_highestRecordId;

    public EndShootingActivityResponsePacket(int token, PacketError errorCode, int highestRecordId) {
        super(TYPE, token, errorCode);
        m_highestRecordId = highestRecordId;
    }

    public EndShootingActivityResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndShootingActivityResponse");
        }
        if (isPayloadIncluded()) {
            ByteBuffer bb = getPayloadBuffer(rawData);
            if (bb.remaining() != PAYLOAD_LENGTH) {
                throw new PacketFormatException("EndShootingActivityResponsePacket payload length is invalid");
            }
            // The 0xFFFF mask maps the signed short to 0 to 65535; for example, FF FF becomes
            // 65535.
            m_highestRecordId = 0xFFFF & bb.getShort();
        }
        else {
            // A response without payload reports ID 0.
            m_highestRecordId = 0;
        }
    }

    /**
     * Returns the highest (i.e., most recent) record ID.
     */
    public int getHighestRecordId() {
        return m_highestRecordId;
    }

    @Override
    protected byte[] payloadToBytes() {
        ByteBuffer bb = ByteBuffer.allocate(PAYLOAD_LENGTH);
        // Only the low 16 bits survive the cast, so 65535 goes out as FF FF and reads back as
        // 65535.
        bb.putShort((short)m_highestRecordId);
        return bb.array();
    }
    @Override
    public String toString() {
        return String.format("EndShootingActivityResponsePacket (token=%d)", getToken());
    }
}
