package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

/**
 * Abstract, so each subclass passes its own type. Both constructors route values through the
 * setters, so stored 32-bit fields are always unsigned.
 */
public abstract class ActivityStartPacket extends CommandPacket {
    /**
     * Limit and trigger choices use separate bits (1 and 2), so one notifyMethod value can carry
     * both; 3 means event limit and event trigger.
     */
    public final static int TIME_BASED_LIMIT = 0;
    public final static int EVENT_BASED_LIMIT = 1;
    public final static int TIME_BASED_TRIGGER = 0;
    public final static int EVENT_BASED_TRIGGER = 2;

    public final static int TIME_LIMIT_MIN = 100;
    public final static int EVENT_LIMIT_MIN = 1;
    public final static int TIME_INTERVAL_MIN = 100;
    public final static int EVENT_INTERVAL_MIN = 1;


    /**
     * Payload layout: user ID at 0, time at 4, reserved at 8, notify method at 10, limit at 12,
     * interval at 16. 20 bytes plus the 8-byte frame gives 28, a multiple of 4.
     */
    protected final static int PAYLOAD_LENGTH = 20;


    /** User ID of the user the request is for. */
    private long userId;

    /** UTC timestamp of the request. */
    private long utcTime;

    /** Whether the activity is limited and notified by time or by events. */
    private int notifyMethod;

    /** Limit of the activity, unsigned 32-bit. */
    private long activityLimit;

    /** Interval at which notifications are posted to the host, unsigned 32-bit. */
    private long notifyInterval;


    public ActivityStartPacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        ByteBuffer buffer = getPayloadBuffer(rawData);
        if (buffer.remaining() < PAYLOAD_LENGTH) {
            throw new PacketFormatException("ActivityStartPacket length is incorrect");
        }

        // payload data offset 0
        setUserId(buffer.getInt());

        // payload data offset 4
        setUtcTime(buffer.getInt());

        // payload data offset 8 (reserved)
        buffer.getShort();

        // payload data offset 10
        setNotifyMethod(buffer.getShort() & 0xFFFF);

        // payload data offset 12
        setActivityLimit(buffer.getInt());

        // payload data offset 16
        setNotifyInterval(buffer.getInt());
    }

    public ActivityStartPacket(int type, int token, long userId, long utcTime, int notifyMethod, long activityLimit, long notifyInterval) {
        super(type, token);
        setUserId(userId);
        setUtcTime(utcTime);
        setNotifyMethod(notifyMethod);
        setActivityLimit(activityLimit);
        setNotifyInterval(notifyInterval);
    }

    public long getUserId() { return userId; }

    public long getUtcTime() { return utcTime; }

    public int getNotifyMethod() { return notifyMethod; }

    public long getActivityLimit() { return activityLimit; }

    public long getNotifyInterval() { return notifyInterval; }

    /**
     * Masks to an unsigned 32-bit value, so an int of -1 read from the buffer becomes 4294967295.
     */
    private void setUserId(long userId) { this.userId = userId & 0xFFFFFFFFL; }

    private void setUtcTime(long utcTime) { this.utcTime = utcTime & 0xFFFFFFFFL; }

    /**
     * Not masked; payloadToBytes keeps only the low 16 bits.
     */
    private void setNotifyMethod(int notifyMethod) { this.notifyMethod = notifyMethod; }

    private void setActivityLimit(long activityLimit) { this.activityLimit = activityLimit & 0xFFFFFFFFL; }

    private void setNotifyInterval(long notifyInterval) { this.notifyInterval = notifyInterval & 0xFFFFFFFFL; }

    @Override
    protected byte[] payloadToBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(PAYLOAD_LENGTH);
        buffer.putInt((int) userId);
        buffer.putInt((int) utcTime);
        // Reserved field at payload offset 8 is always sent as zero and skipped on parse.
        buffer.putShort((short) 0);
        buffer.putShort((short) notifyMethod);
        buffer.putInt((int) activityLimit);
        buffer.putInt((int) notifyInterval);

        return buffer.array();
    }
}
