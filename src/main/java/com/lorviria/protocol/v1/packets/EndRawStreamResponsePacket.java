/*
 * Builds and parses the response to the end-raw-stream command (type 0x8201), which carries an
 * unsigned 16-bit notification count. A sender supplies token, error code and count, and
 * payloadToBytes writes the count big-endian. A receiver's bytes are parsed by ResponsePacket, and
 * then the type and optional payload are checked here.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

/**
 * EndRawStreamResponse packet.
 */
public class EndRawStreamResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8201;

    /**
     * Exactly two payload bytes are accepted when parsing.
     */
    private static final int PAYLOAD_LENGTH = 2;

    private final int m_notificationCount;

    public EndRawStreamResponsePacket(int token, PacketError errorCode, int notificationCount) {
        super(TYPE, token, errorCode);
        m_notificationCount = notificationCount;
    }

    public EndRawStreamResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndRawStreamResponse");
        }
        if (isPayloadIncluded()) {
            ByteBuffer bb = getPayloadBuffer(rawData);
            if (bb.remaining() != PAYLOAD_LENGTH) {
                throw new PacketFormatException("EndRawStreamResponsePacket payload length is invalid");
            }
            // Masking turns the signed short into 0 to 65535; bytes 80 00 give 32768, not -32768.
            m_notificationCount = 0xFFFF & bb.getShort();
        }
        else {
            // An absent payload leaves the count at 0.
            m_notificationCount = 0;
        }
    }

    /**
     * Returns the total notification count sent during the stream session.
     */
    public int getNotificationCount() {
        return m_notificationCount;
    }

    @Override
    protected byte[] payloadToBytes() {
        ByteBuffer bb = ByteBuffer.allocate(PAYLOAD_LENGTH);
        // Values wider than 16 bits are truncated; 65537 is sent as 1.
        bb.putShort((short)m_notificationCount);
        return bb.array();
    }
    @Override
    public String toString() {
        // Only the token is printed; the count is not shown.
        return String.format("EndRawStreamResponsePacket (token=%d)", getToken());
    }
}
