/*
 * Builds and parses the response to the end-orientation-stream command (type 0x8202), which
 * carries an unsigned 16-bit notification count. Outgoing packets get their two payload bytes from
 * payloadToBytes. Incoming bytes pass through ResponsePacket, then the type is checked, and the
 * count is decoded only when the header says a payload is included.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

/**
 * EndOrientationStreamResponse packet.
 */
public class EndOrientationStreamResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8202;

    /**
     * Two bytes, one 16-bit count; parsing throws on any other payload size.
     */
    private static final int PAYLOAD_LENGTH = 2;

    private final int m_notificationCount;

    public EndOrientationStreamResponsePacket(int token, PacketError errorCode, int notificationCount) {
        super(TYPE, token, errorCode);
        m_notificationCount = notificationCount;
    }

    public EndOrientationStreamResponsePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        // Java runs the superclass constructor first, so the type can only be checked after the
        // header has been parsed.
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EndOrientationStreamResponse");
        }
        if (isPayloadIncluded()) {
            ByteBuffer bb = getPayloadBuffer(rawData);
            if (bb.remaining() != PAYLOAD_LENGTH) {
                throw new PacketFormatException("EndOrientationStreamResponsePacket payload length is invalid");
            }
            // The 0xFFFF mask keeps counts above 32767 positive: a stored short of -1 becomes
            // 65535.
            m_notificationCount = 0xFFFF & bb.getShort();
        }
        else {
            // With no payload the count is 0, which looks the same as an empty session.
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
        // The cast keeps only the low 16 bits, so a count of 65536 is sent as 0.
        bb.putShort((short)m_notificationCount);
        return bb.array();
    }
    @Override
    public String toString() {
        return String.format("EndOrientationStreamResponsePacket (token=%d)", getToken());
    }
}
