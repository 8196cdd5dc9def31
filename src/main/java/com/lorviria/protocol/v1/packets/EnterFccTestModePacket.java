package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

/**
 * EnterFccTestMode packet.
 */
public class EnterFccTestModePacket extends CommandPacket {
    /**
     * The response type 0x8401 in EnterFccTestModeResponsePacket is this value with the top bit
     * set. The codes below are the values documented for getModulationType and getTestPattern.
     */
    public static final int TYPE = 0x0401;
    public static final int CONTINUOUS_MODULATION = 0;
    public static final int GFSK_MODULATION = 1;
    public static final int EDR2_MODULATION = 2;
    public static final int EDR3_MODULATION = 3;
    public static final int BLE_MODULATION = 4;
    public static final int PN9_TEST_PATTERN = 0;
    public static final int PN15_TEST_PATTERN  = 1;
    public static final int Z0Z0_TEST_PATTERN = 2;
    public static final int ALL_ONES_TEST_PATTERN = 3;
    public static final int ALL_ZEROES_TEST_PATTERN = 4;
    public static final int F0F0_TEST_PATTERN = 5;
    public static final int FF00_TEST_PATTERN = 6;
    public static final int USER_DEFINED_TEST_PATTERN = 7;

    /**
     * The payload holds six unsigned 16-bit fields of 2 bytes each: 6 × 2 = 12.
     */
    private static final int PAYLOAD_LENGTH = 12;

    private final int m_modulationType;
    private final int m_testPattern;
    private final int m_channel;
    private final int m_powerLevel;
    private final int m_generatorValue;
    private final int m_generatorMask;

    /**
     * Each argument keeps only its low 16 bits, so the getters return what the packet will carry;
     * a channel of 0x10005 is stored as 5.
     */
    public EnterFccTestModePacket(int token, int modulationType, int testPattern, int channel, int powerLevel, int generatorValue, int generatorMask) {
        super(TYPE, token);
        m_modulationType = modulationType & 0xFFFF;
        m_testPattern = testPattern & 0xFFFF;
        m_channel = channel & 0xFFFF;
        m_powerLevel = powerLevel & 0xFFFF;
        m_generatorValue = generatorValue & 0xFFFF;
        m_generatorMask = generatorMask & 0xFFFF;
    }

    public EnterFccTestModePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EnterFccTestMode");
        }
        // The payload is read without an isPayloadIncluded check and must be exactly 12 bytes.
        ByteBuffer bb = getPayloadBuffer(rawData);
        if (bb.remaining() != PAYLOAD_LENGTH) {
            throw new PacketFormatException("EnterFccTestMode packet length is invalid");
        }
        // The wire order is modulation, pattern, channel, power, generator value, generator mask.
        // This differs from the getter order, and payloadToBytes must write the same order.
        m_modulationType = 0xFFFF & bb.getShort();
        m_testPattern = 0xFFFF & bb.getShort();
        m_channel = 0xFFFF & bb.getShort();
        m_powerLevel = 0xFFFF & bb.getShort();
        m_generatorValue = 0xFFFF & bb.getShort();
        m_generatorMask = 0xFFFF & bb.getShort();
    }

    /**
     * Returns a value that specifies the desired signal modulation type. One of:
     *  o 0: Continuous modulation
     *  o 1: GFSK modulation
     *  o 2: EDR-2 modulation
     *  o 3: EDR-3 modulation
     *  o 4: BLE modulation
     */
    public int getModulationType() {
        return m_modulationType;
    }

    /**
     * Returns a value that specifies the payload test pattern. One of:
     *  o 0 = 9-bit PRBS payload pattern
     *  o 1 = 15-bit PRBS payload pattern
     *  o 2 = Z0Z0 payload pattern
     *  o 3 = all ones payload pattern
     *  o 4 = all zeroes payload pattern
     *  o 5 = F0F0 payload pattern
     *  o 6 = FF00 payload pattern
     *  o 7 = user-defined payload pattern
     */
    public int getTestPattern() {
        return m_testPattern;
    }

    /**
     * Returns the channel.
     */
    public int getChannel() {
        return m_channel;
    }

    /**
     * Returns the initial (seed) value of the packet generator
     */
    public int getGeneratorValue() {
        return m_generatorValue;
    }

    /**
     * Returns the packet generator mask.
     */
    public int getGeneratorMask() {
        return m_generatorMask;
    }

    /**
     * Returns the RF TX power amplifier value.
     */
    public int getPowerLevel() {
        return m_powerLevel;
    }

    @Override
    protected byte[] payloadToBytes() {
        ByteBuffer bb = ByteBuffer.allocate(PAYLOAD_LENGTH);
        // Must match the read order in the raw-data constructor; each field is two big-endian
        // bytes.
        bb.putShort((short)m_modulationType);
        bb.putShort((short)m_testPattern);
        bb.putShort((short)m_channel);
        bb.putShort((short)m_powerLevel);
        bb.putShort((short)m_generatorValue);
        bb.putShort((short)m_generatorMask);
        return bb.array();
    }

    @Override
    public String toString() {
        // Only the token is printed; the test settings are left out.
        return String.format("EnterFccTestModePacket (token=%d)", getToken());
    }
}
