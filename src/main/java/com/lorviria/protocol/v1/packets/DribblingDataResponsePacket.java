package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

/**
 * Built only from received bytes, and with no payloadToBytes override its transmit format carries
 * no payload.
 */
public class DribblingDataResponsePacket extends ResponsePacket {
    public final static int TYPE = 0x8320;
    /**
     * Payload offsets are relative to the payload start. The 46 bytes include reserved 16-bit
     * fields at 8 and 44, which are read and discarded.
     */
    private final static int PAYLOAD_LENGTH = 46;


    /**
     * 0 - intermediate notification
     * otherwise - last notification
     */
    private final boolean isLastNotification;

    /** Activity ID value, unsigned 32-bit. */
    private final long activityId;

    /** Index of the record in the activity store, unsigned 16-bit. */
    private final int recordId;


    /** Samples count from beginning of activity to when dribbling started. */
    private final long sampleCountToFirstDribble;

    /** Samples count from beginning of activity to most recent Dribbling. */
    private final long sampleCountToLastDribble;

    /** Samples count to end of recorded data. */
    private final long sampleCountToBufferEnd;

    /** Samples count of activity in control of the ball. */
    private final long sampleCountInControl;

    /** Total number of Dribbles. */
    private final long totalDribbles;

    /** Maximum consecutive Dribbles. */
    private final int maxConsecutiveDribbles;

    /** Current consecutive Dribbles. */
    private final int currentConsecutiveDribbles;

    /** Average consecutive Dribbles. */
    private final int averageConsecutiveDribbles;

    /** Average Dribble speed. */
    private final int averageDribbleSpeed;

    /** Dribble Intensity moving average. */
    private final int dribbleIntensityMovingAverage;

    /** Dribble Intensity activity average. */
    private final int dribbleIntensityActivityAverage;

    /** Count of Dribbling restarts. */
    private final int dribbleRestartCount;


    public DribblingDataResponsePacket(byte[] rawData) throws PacketFormatException {
        super(rawData);

        if (getType() != TYPE) {
            throw new PacketFormatException("type is not DribblingDataResponse");
        }
        // Without a payload every field is zero and isLastNotification is false.
        if (isPayloadIncluded()) {
            ByteBuffer buffer = getPayloadBuffer(rawData);
            // Length must match exactly, so both shorter and longer payloads throw.
            if (buffer.remaining() != PAYLOAD_LENGTH) {
                throw new PacketFormatException("DribblingDataResponse packet length is invalid");
            }

            // payload data offset 0
            isLastNotification = (buffer.getShort() != 0);

            // payload data offset 2
            activityId = buffer.getInt() & 0xFFFFFFFFL;

            // payload data offset 6
            recordId = buffer.getShort() & 0xFFFF;

            // payload data offset 8 (reserved)
            buffer.getShort();

            // payload data offset 10
            sampleCountToFirstDribble = buffer.getInt() & 0xFFFFFFFFL;

            // payload data offset 14
            sampleCountToLastDribble = buffer.getInt() & 0xFFFFFFFFL;

            // payload data offset 18
            sampleCountToBufferEnd = buffer.getInt() & 0xFFFFFFFFL;

            // payload data offset 22
            sampleCountInControl = buffer.getInt() & 0xFFFFFFFFL;

            // payload data offset 26
            totalDribbles = buffer.getInt() & 0xFFFFFFFFL;

            // payload data offset 30
            maxConsecutiveDribbles = buffer.getShort() & 0xFFFF;

            // payload data offset 32
            currentConsecutiveDribbles = buffer.getShort() & 0xFFFF;

            // payload data offset 34
            averageConsecutiveDribbles = buffer.getShort() & 0xFFFF;

            // payload data offset 36
            averageDribbleSpeed = buffer.getShort() & 0xFFFF;

            // payload data offset 38
            dribbleIntensityMovingAverage = buffer.getShort() & 0xFFFF;

            // payload data offset 40
            dribbleIntensityActivityAverage = buffer.getShort() & 0xFFFF;

            // payload data offset 42
            dribbleRestartCount = buffer.getShort() & 0xFFFF;

            // payload data offset 44 (reserved)
            buffer.getShort();
        }
        else {
            // Every final field must also be assigned on this path, or the constructor will not
            // compile.
            isLastNotification = false;
            activityId = 0;
            recordId = 0;
            sampleCountToFirstDribble = sampleCountToLastDribble = sampleCountToBufferEnd = sampleCountInControl = 0;
            totalDribbles = 0;
            maxConsecutiveDribbles = currentConsecutiveDribbles = averageConsecutiveDribbles = 0;
            averageDribbleSpeed = 0;
            dribbleIntensityMovingAverage = dribbleIntensityActivityAverage = 0;
            dribbleRestartCount = 0;
        }
    }

    /**
     * True for any nonzero 16-bit value at payload offset 0, not only 1.
     */
    public boolean isLastNotification() { return isLastNotification; }

    public long getActivityId() { return activityId; }

    public int getRecordId() { return recordId; }

    /**
     * 32-bit counts are held in long so values above 2^31-1 stay positive; 0xFFFFFFFF reads as
     * 4294967295.
     */
    public long getSampleCountToFirstDribble() { return sampleCountToFirstDribble; }

    public long getSampleCountToLastDribble() { return sampleCountToLastDribble; }

    public long getSampleCountToBufferEnd() { return sampleCountToBufferEnd; }

    public long getSampleCountInControl() { return sampleCountInControl; }

    public long getTotalDribbles() { return totalDribbles; }

    /**
     * 16-bit values are masked to the range 0 to 65535.
     */
    public int getMaxConsecutiveDribbles() { return maxConsecutiveDribbles; }

    public int getCurrentConsecutiveDribbles() { return currentConsecutiveDribbles; }

    public int getAverageConsecutiveDribbles() { return averageConsecutiveDribbles; }

    public int getAverageDribbleSpeed() { return averageDribbleSpeed; }

    public int getDribbleIntensityMovingAverage() { return dribbleIntensityMovingAverage; }

    public int getDribbleIntensityActivityAverage() { return dribbleIntensityActivityAverage; }

    public int getDribbleRestartCount() { return dribbleRestartCount; }

    @Override
    public String toString() {
        return String.format("DribblingDataResponsePacket (token=%d)", getToken());
    }

}
