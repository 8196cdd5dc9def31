/*
 * Decodes a shot-statistics response into eighteen read-only fields, filled once in the
 * constructor and exposed through getters. Only a raw-bytes constructor exists, so the class is
 * built by parsing, never assembled for sending. After ResponsePacket parses the header and the
 * type is checked, the payload is read in strict wire order. Padding reads keep later offsets
 * aligned, and unsigned values are widened into larger Java types. A response without a payload
 * yields all-zero fields.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public class ShootingDataResponsePacket extends ResponsePacket
{
    public static final int TYPE = 33569;
    /**
     * The 54 bytes break down as follows: a 2-byte flag, a 4-byte id, a 2-byte record id and 2
     * padding bytes (10); three 4-byte counts (22); a 2-byte made value and 2 padding bytes (26);
     * two 4-byte counts (34); nine 2-byte values (52); and 2 trailing padding bytes (54).
     */
    private static final int PAYLOAD_LENGTH = 54;

    private final boolean isLastNotification;
    private final long activityId;
    private final int recordId;
    private final long sampleCountToFirstShot;
    private final long sampleCountToLastShot;
    private final long sampleCountToBufferEnd;
    private final int currentShotMade;
    private final long sampleCountToShotRelease;
    private final long sampleCountToShotRimDetection;
    private final int currentShotReleaseTime;
    private final int averageShotReleaseTime;
    private final int currentShotArc;
    private final int averageShotArc;
    private final int currentShotSpin;
    private final int averageShotSpin;
    private final int currentShotLaunchHeight;
    private final int averageShotLaunchHeight;
    private final int currentShotDistance;

    public ShootingDataResponsePacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not ShootingDataResponsePacket");
        }

        // Only parse the payload if it was included.
        if (this.isPayloadIncluded())
        {
            // Get the payload buffer and read the rest of the fields.
            ByteBuffer payload = this.getPayloadBuffer(rawData);
            // Any length other than exactly 54 is rejected, so a truncated or padded-out payload
            // never half-fills the fields.
            if (payload.remaining() != PAYLOAD_LENGTH)
            {
                throw new PacketFormatException("ShootingDataResponsePacket packet length is invalid");
            }

            // Capture the rest of the packet.
            this.isLastNotification = payload.getShort() != 0;
            // Widening and then masking keeps the 32-bit field unsigned. Bytes FF FF FF FF read as
            // int -1 become 4294967295 here, which is why these fields are long.
            this.activityId = (long)payload.getInt() & 0xFFFFFFFFL;
            // The same idea at 16 bits: 0xFFFF read as short -1 becomes 65535, which fits in an
            // int.
            this.recordId = (int)payload.getShort() & 0xFFFF;
            // This read must stay, since dropping it would shift every later field two bytes
            // earlier and misread them all.
            payload.getShort(); // Jump over padding
            this.sampleCountToFirstShot = (long)payload.getInt() & 0xFFFFFFFFL;
            this.sampleCountToLastShot = (long)payload.getInt() & 0xFFFFFFFFL;
            this.sampleCountToBufferEnd = (long)payload.getInt() & 0xFFFFFFFFL;
            this.currentShotMade = (int)payload.getShort() & 0xFFFF;
            // A second two-byte gap sits before the release and rim-detection counts.
            payload.getShort(); // Jump over padding
            this.sampleCountToShotRelease = (long)payload.getInt() & 0xFFFFFFFFL;
            this.sampleCountToShotRimDetection = (long)payload.getInt() & 0xFFFFFFFFL;
            this.currentShotReleaseTime = (int)payload.getShort() & 0xFFFF;
            this.averageShotReleaseTime = (int)payload.getShort() & 0xFFFF;
            this.currentShotArc = (int)payload.getShort() & 0xFFFF;
            this.averageShotArc = (int)payload.getShort() & 0xFFFF;
            this.currentShotSpin = (int)payload.getShort() & 0xFFFF;
            this.averageShotSpin = (int)payload.getShort() & 0xFFFF;
            this.currentShotLaunchHeight = (int)payload.getShort() & 0xFFFF;
            this.averageShotLaunchHeight = (int)payload.getShort() & 0xFFFF;
            this.currentShotDistance = (int)payload.getShort() & 0xFFFF;
            // Consuming the final padding leaves the buffer empty, matching the 54 bytes checked
            // above.
            payload.getShort(); // Jump over padding.
        }
        else
        {
            // Final fields must be assigned on both branches, hence the explicit zeros.
            this.isLastNotification = false;
            this.activityId = 0L;
            this.recordId = 0;
            this.sampleCountToFirstShot = 0L;
            this.sampleCountToLastShot = 0L;
            this.sampleCountToBufferEnd = 0L;
            this.currentShotMade = 0;
            this.sampleCountToShotRelease = 0L;
            this.sampleCountToShotRimDetection = 0L;
            this.currentShotReleaseTime = 0;
            this.averageShotReleaseTime = 0;
            this.currentShotArc = 0;
            this.averageShotArc = 0;
            this.currentShotSpin = 0;
            this.averageShotSpin = 0;
            this.currentShotLaunchHeight = 0;
            this.averageShotLaunchHeight = 0;
            this.currentShotDistance = 0;
        }
    }

    public boolean isLastNotification() { return this.isLastNotification; }
    public long getActivityId() { return this.activityId; }
    public int getRecordId() { return this.recordId; }
    public long getSampleCountToFirstShot() { return this.sampleCountToFirstShot; }
    public long getSampleCountToLastShot() { return this.sampleCountToLastShot; }
    public long getSampleCountToBufferEnd() { return this.sampleCountToBufferEnd; }
    public int getCurrentShotMade() { return this.currentShotMade; }
    public long getSampleCountToShotRelease() { return this.sampleCountToShotRelease; }
    public long getSampleCountToShotRimDetection() { return this.sampleCountToShotRimDetection; }
    public int getCurrentShotReleaseTime() { return this.currentShotReleaseTime; }
    public int getAverageShotReleaseTime() { return this.averageShotReleaseTime; }
    public int getCurrentShotArc() { return this.currentShotArc; }
    public int getAverageShotArc() { return this.averageShotArc; }
    public int getCurrentShotSpin() { return this.currentShotSpin; }
    public int getAverageShotSpin() { return this.averageShotSpin; }
    public int getCurrentShotLaunchHeight() { return this.currentShotLaunchHeight; }
    public int getAverageShotLaunchHeight() { return this.averageShotLaunchHeight; }
    public int getCurrentShotDistance() { return this.currentShotDistance; }

    /**
     * Only the token is printed; none of the decoded statistics appear in the string.
     */
    @Override
    public String toString()
    {
        return String.format("ShootingDataResponsePacket (token=%d)", this.getToken());
    }
}
