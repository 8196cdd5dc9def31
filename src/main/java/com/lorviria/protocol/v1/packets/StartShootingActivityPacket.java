/*
 * Extends the shared activity-start payload with three 16-bit shooting settings and two padding
 * bytes, placed after the parent's first 20 bytes. When parsing, ActivityStartPacket reads the
 * common fields, then this constructor skips those 20 bytes to reach the extra eight. Encoding
 * appends the same three values and a zero pad after the parent's bytes, in the order the parser
 * reads them.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class StartShootingActivityPacket extends ActivityStartPacket
{
    public static final int TYPE = 289;
    /**
     * The eight bytes are three 16-bit values plus two padding bytes, so the full payload is 20 +
     * 8 = 28 bytes.
     */
    private static final int EXTRA_PAYLOAD_LENGTH = 8;

    private final int playerHeight;
    private final int shotDistance;
    private final int shootingAlgorithmType;

    public StartShootingActivityPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartShootingActivity");
        }

        // Get the payload buffer and read the rest of the fields.
        ByteBuffer payload = this.getPayloadBuffer(rawData);
        ((Buffer)payload).position(payload.position() + 20);
        // After the skip, exactly eight bytes must remain, so any payload other than 28 bytes is
        // rejected.
        if (payload.remaining() != EXTRA_PAYLOAD_LENGTH)
        {
            throw new PacketFormatException("StartShootingActivityPacket length is incorrect");
        }

        // Each value is masked to stay unsigned, 0 to 65535.
        this.playerHeight = (int)payload.getShort() & 0xFFFF;
        this.shotDistance = (int)payload.getShort() & 0xFFFF;
        this.shootingAlgorithmType = (int)payload.getShort() & 0xFFFF;
        // Reading the padding leaves the buffer empty, matching the eight-byte check above.
        payload.getShort(); // Jump over padding
    }

    public StartShootingActivityPacket(int token,
                                       int notifyMethod,
                                       long activityLimit,
                                       long notifyInterval,
                                       int playerHeight,
                                       int shotDistance,
                                       int shootingAlgorithmType)
    {
        // Zero is passed for the two parent values that this constructor does not expose to
        // callers.
        super(TYPE, token, 0L, 0L, notifyMethod, activityLimit, notifyInterval);
        this.playerHeight = playerHeight;
        this.shotDistance = shotDistance;
        this.shootingAlgorithmType = shootingAlgorithmType;
    }

    public int getPlayerHeight() { return this.playerHeight; }
    public int getShotDistance() { return this.shotDistance; }
    public int getShootingAlgorithmType() { return this.shootingAlgorithmType; }

    @Override
    public String toString()
    {
        return String.format("StartShootingActivityPacket (token=%d)", this.getToken());
    }

    @Override
    protected byte[] payloadToBytes()
    {
        ByteBuffer payload = ByteBuffer.allocate(20 + EXTRA_PAYLOAD_LENGTH);

        // The parent's bytes must be exactly 20 long. More would overflow the 28-byte buffer with
        // BufferOverflowException; fewer would shift the three values forward.
        payload.put(super.payloadToBytes());
        // The casts keep the low 16 bits, so values above 65535 are truncated on the wire.
        payload.putShort((short)this.playerHeight);
        payload.putShort((short)this.shotDistance);
        payload.putShort((short)this.shootingAlgorithmType);
        // The pad fills out the eight extra bytes the parser's length check expects.
        payload.putShort((short)0); // Padding

        return payload.array();
    }
}
