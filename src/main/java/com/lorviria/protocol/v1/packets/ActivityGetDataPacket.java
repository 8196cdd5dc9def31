/*
 * Abstract base for commands that request one record of an activity; each subclass supplies the
 * type. The payload holds a 32-bit activity ID and a 16-bit record index, both kept unsigned in
 * wider Java types.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public abstract class ActivityGetDataPacket extends CommandPacket {
    /**
     * Only the first six of these eight bytes carry fields. The last two are written as zero and
     * left unread on receipt, and 8 + 8 = 16 keeps the transmit length a multiple of 4.
     */
    private final static int PAYLOAD_LENGTH = 8;


    /** Activity ID value, unsigned 32-bit. */
    private final long activityId;


    /** Index of the requested record in the activity store, unsigned 16-bit. */
    private int recordId;


    public ActivityGetDataPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        ByteBuffer buffer = getPayloadBuffer(rawData);
        // The payload buffer spans the bytes between the 4-byte header and the 4-byte CRC, so a
        // valid frame is exactly 16 bytes long.
        if (buffer.remaining() != PAYLOAD_LENGTH) {
            throw new PacketFormatException("ActivityGetData packet length is invalid");
        }

        // payload data offset 0
        activityId = buffer.getInt() & 0xFFFFFFFFL;

        // payload data offset 4
        recordId = buffer.getShort() & 0xFFFF;
    }

    public ActivityGetDataPacket(int type, int token, long activityId, int recordId) {
        super(type, token);
        this.activityId = activityId;
        this.recordId = recordId;
    }

    public long getActivityId() { return activityId; }

    public int getRecordId() { return recordId; }

    @Override
    public String toString() {
        return String.format("ActivityGetDataPacket (token=%d)", getToken());
    }

    @Override
    protected byte[] payloadToBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(PAYLOAD_LENGTH);
        buffer.putInt((int)activityId);
        buffer.putShort((short)recordId);

        return buffer.array();
    }
}
