/*
 * Response to the status command, reporting a state number, a battery voltage and two 32-bit byte
 * counters. Decoding parses the ResponsePacket header, checks the type, then reads the fields only
 * when a payload is present. The sending constructor and payloadToBytes handle just the state and
 * voltage, and always leave the counters at zero.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class StatusResponsePacket extends ResponsePacket
{
    /**
     * 32773 equals 32768 + 5, the Status command type with the top bit of a 16-bit value set.
     */
    public static final int TYPE = 32773;
    /**
     * Fourteen bytes: three 16-bit values (6) followed by two 32-bit counters (14).
     */
    private static final int EXPECTED_PAYLOAD_LENGTH = 14;

    /**
     * These are known values of the state field. getActivityState returns the raw number, so a
     * value outside this list passes through unchanged.
     */
    public static final int IDLE_OCTET = 0;
    public static final int RAW_OCTET = 1;
    public static final int ORIENTATION_OCTET = 2;
    public static final int BANDWIDTH_TEST_OCTET = 3;
    public static final int SHOOTING_OCTET = 33;
    public static final int DRIBBLING_OCTET = 32;

    private final int state;
    private final int batteryVoltage;
    private final long bytesSent;
    private final long bytesReceived;

    public StatusResponsePacket(byte[] rawData) throws PacketFormatException
    {
        super(rawData);

        // Ensure this is the correct type of packet.
        if (this.getType() != TYPE)
        {
            throw new PacketFormatException("type is not StatusResponsePacket");
        }

        // Only parse the payload if it was included.
        if (this.isPayloadIncluded())
        {
            // Get the payload buffer and read the rest of the fields.
            ByteBuffer payload = this.getPayloadBuffer(rawData);
            if (payload.remaining() != EXPECTED_PAYLOAD_LENGTH)
            {
                throw new PacketFormatException("StatusResponsePacket payload length is invalid");
            }

            // This read must stay, since dropping it would shift every later field two bytes
            // earlier.
            payload.getShort(); // Ignore this value (reserved = 0)
            this.state = (int)payload.getShort() & 0xFFFF;
            this.batteryVoltage = (int)payload.getShort() & 0xFFFF;
            // The counters are masked to stay unsigned, up to 4294967295, which is why they are
            // long.
            this.bytesSent = (long)payload.getInt() & 0xFFFFFFFFL;
            this.bytesReceived = (long)payload.getInt() & 0xFFFFFFFFL;
        }
        else
        {
            // With no payload, every field defaults to zero.
            this.state = 0;
            this.batteryVoltage = 0;
            this.bytesSent = 0L;
            this.bytesReceived = 0L;
        }
    }

    /**
     * The counters are not parameters and are fixed at zero, so a packet built here always reports
     * zero bytes sent and received.
     */
    public StatusResponsePacket(int token, PacketError error, int state, int batteryVoltage)
    {
        super(TYPE, token, error);
        this.state = state;
        this.batteryVoltage = batteryVoltage;
        this.bytesSent = 0L;
        this.bytesReceived = 0L;
    }

    public int getActivityState()
    {
        return this.state;
    }

    public int getBatteryVoltage()
    {
        return this.batteryVoltage;
    }

    public long getBytesSent()
    {
        return this.bytesSent;
    }

    public long getBytesReceived()
    {
        return this.bytesReceived;
    }

    @Override
    public String toString()
    {
        return String.format("StatusResponsePacket (token=%d state=%d millivolts=%d)", this.getToken(), this.state, this.batteryVoltage);
    }

    @Override
    protected byte[] payloadToBytes()
    {
        // ByteBuffer.allocate zero-fills, so the eight counter bytes that are never written stay
        // zero, and the output still has the full fourteen-byte length the parser checks for.
        ByteBuffer payload = ByteBuffer.allocate(EXPECTED_PAYLOAD_LENGTH);

        payload.putShort((short)0);
        // The casts keep the low 16 bits of state and voltage, so values above 65535 are
        // truncated.
        payload.putShort((short)this.state);
        payload.putShort((short)this.batteryVoltage);

        return payload.array();
    }
}
