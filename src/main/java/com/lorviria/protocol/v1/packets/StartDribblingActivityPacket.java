/*
 * Extends the shared activity-start payload with two 16-bit dribbling settings placed after its
 * first 20 bytes. When parsing, ActivityStartPacket reads the common fields, then this constructor
 * skips those 20 bytes itself to reach the extra four. Encoding writes the parent's bytes first
 * and appends the two values in the same order, so parse and encode mirror each other.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class StartDribblingActivityPacket extends ActivityStartPacket
{
    public static final int TYPE = 288;
    /**
     * The four bytes hold the two 16-bit values. The full payload is 20 + 4 = 24 bytes.
     */
    private static final int EXTRA_PAYLOAD_LENGTH = 4;

    private final int dspAlgorithm;
    private final int dribbleWindowSize;

    public StartDribblingActivityPacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StartDribblingActivity");
        }

        // Get the payload buffer and read the rest of the fields.
        ByteBuffer payload = this.getPayloadBuffer(rawData);
        ((Buffer)payload).position(payload.position() + 20);
        // After the skip, exactly four bytes must remain, so any payload other than 24 bytes is
        // rejected.
        if (payload.remaining() != EXTRA_PAYLOAD_LENGTH)
        {
            throw new PacketFormatException("StartDribblingActivityPacket length is incorrect");
        }

        // Masking keeps both values unsigned, 0 to 65535. For example, 0xFFFF becomes 65535, not
        // -1.
        this.dspAlgorithm = (int)payload.getShort() & 0xFFFF;
        this.dribbleWindowSize = (int)payload.getShort() & 0xFFFF;
    }

    public StartDribblingActivityPacket(int token,
                                        int notifyMethod,
                                        long activityLimit,
                                        long notifyInterval,
                                        int dspAlgorithm,
                                        int dribbleWindowSize)
    {
        // The two zero arguments fill parent values that this constructor does not expose to
        // callers.
        super(TYPE, token, 0L, 0L, notifyMethod, activityLimit, notifyInterval);
        this.dspAlgorithm = dspAlgorithm;
        this.dribbleWindowSize = dribbleWindowSize;
    }

    public int getDspAlgorithm() { return this.dspAlgorithm; }
    public int getDribbleWindowSize() { return this.dribbleWindowSize; }

    @Override
    public String toString()
    {
        return String.format("StartDribblingActivityPacket (token=%d)", this.getToken());
    }

    @Override
    protected byte[] payloadToBytes()
    {
        // The buffer is sized for the parent's 20 bytes plus this class's four.
        ByteBuffer payload = ByteBuffer.allocate(20 + EXTRA_PAYLOAD_LENGTH);

        // The parent's bytes must be exactly 20 long. More would overflow the 24-byte buffer with
        // BufferOverflowException; fewer would shift both values forward and leave zeros at the
        // end.
        payload.put(super.payloadToBytes());
        // The casts keep the low 16 bits, so values above 65535 are truncated on the wire.
        payload.putShort((short)this.dspAlgorithm);
        payload.putShort((short)this.dribbleWindowSize);

        return payload.array();
    }
}
