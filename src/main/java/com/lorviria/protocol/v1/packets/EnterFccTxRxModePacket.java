package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

/**
 * EnterFccTxRxMode packet.
 */
public class EnterFccTxRxModePacket extends CommandPacket {
    // Frequency mode selection defines
    public static final int FREQUENCY_HOPPING = 0x0001;
    public static final int FREQUENCY_SINGLE = 0x0003;
    // ACL packet type selection defines
    public static final int ACL_PACKET_TYPE_DM1 = 0x0000;
    public static final int ACL_PACKET_TYPE_DH1 = 0x0001;
    public static final int ACL_PACKET_TYPE_DM3 = 0x0002;
    public static final int ACL_PACKET_TYPE_DH3 = 0x0003;
    public static final int ACL_PACKET_TYPE_DM5 = 0x0004;
    public static final int ACL_PACKET_TYPE_DH5 = 0x0005;
    public static final int ACL_PACKET_TYPE_2DH1 = 0x0006;
    public static final int ACL_PACKET_TYPE_2DH3 = 0x0007;
    public static final int ACL_PACKET_TYPE_2DH5 = 0x0008;
    public static final int ACL_PACKET_TYPE_3DH1 = 0x0009;
    public static final int ACL_PACKET_TYPE_3DH3 = 0x000A;
    public static final int ACL_PACKET_TYPE_3DH5 = 0x000B;
    // ACL packet pattern defines
    public static final int ACL_PACKET_PATTERN_ALL_ZEROES = 0x0000;
    public static final int ACL_PACKET_PATTERN_ALL_ONES = 0x0001;
    public static final int ACL_PACKET_PATTERN_Z0Z0 = 0x0002;
    public static final int ACL_PACKET_PATTERN_F0F0 = 0x0003;
    public static final int ACL_PACKET_PATTERN_ORDERED = 0x0004;
    public static final int ACL_PACKET_PATTERN_PRBS9_RANDOM = 0x0005;

    /**
     * The response type 0x8404 in EnterFccTxRxModeResponsePacket is this value with the top bit
     * set.
     */
    public static final int TYPE = 0x0404;
    /**
     * The payload holds nine unsigned 16-bit fields plus one 16-bit padding word: 9 × 2 + 2 = 20
     * bytes.
     */
    private static final int PAYLOAD_LENGTH = 20;

    private final int m_frequencyMode;
    private final int m_txFrequencyIndex;
    private final int m_rxFrequencyIndex;
    private final int m_aclPacketType;
    private final int m_aclPacketPattern;
    private final int m_aclPacketLength;
    private final int m_powerLevel;
    private final boolean m_disableWhitening;
    private final int m_prbs9InitValue;

    /**
     * Every argument except disableWhitening keeps only its low 16 bits, so the getters match what
     * a receiver decodes; 0x1FFFF is stored as 0xFFFF.
     */
    public EnterFccTxRxModePacket(int token, int frequencyMode, int txFrequencyIndex, int rxFrequencyIndex, int aclPacketType,
                                  int aclPacketPattern, int aclPacketLength, int powerLevel, boolean disableWhitening, int prbs9InitValue) {
        super(TYPE, token);
        m_frequencyMode = frequencyMode & 0xFFFF;
        m_txFrequencyIndex = txFrequencyIndex & 0xFFFF;
        m_rxFrequencyIndex = rxFrequencyIndex & 0xFFFF;
        m_aclPacketType = aclPacketType & 0xFFFF;
        m_aclPacketPattern = aclPacketPattern & 0xFFFF;
        m_aclPacketLength = aclPacketLength & 0xFFFF;
        m_powerLevel = powerLevel & 0xFFFF;
        m_disableWhitening = disableWhitening;
        m_prbs9InitValue = prbs9InitValue & 0xFFFF;
    }

    public EnterFccTxRxModePacket(byte rawData[]) throws PacketFormatException {
        super(rawData);
        if (getType() != TYPE) {
            throw new PacketFormatException("type is not EnterFccTxRxMode");
        }
        // The payload is read without an isPayloadIncluded check and must be exactly 20 bytes,
        // padding included.
        ByteBuffer bb = getPayloadBuffer(rawData);
        if (bb.remaining() != PAYLOAD_LENGTH) {
            throw new PacketFormatException("EnterFccTxRxMode packet length is invalid");
        }
        // Fields are read in the order payloadToBytes writes them. The last two bytes are padding,
        // left unread, and their value is ignored.
        m_frequencyMode = 0xFFFF & bb.getShort();
        m_txFrequencyIndex = 0xFFFF & bb.getShort();
        m_rxFrequencyIndex = 0xFFFF & bb.getShort();
        m_aclPacketType = 0xFFFF & bb.getShort();
        m_aclPacketPattern = 0xFFFF & bb.getShort();
        m_aclPacketLength = 0xFFFF & bb.getShort();
        m_powerLevel = 0xFFFF & bb.getShort();
        // Any nonzero word sets the flag, but encoding writes only 1 or 0, so 0x0002 decodes as
        // true and re-encodes as 1.
        m_disableWhitening = (0xFFFF & bb.getShort()) > 0;
        m_prbs9InitValue = 0xFFFF & bb.getShort();
    }

    /**
     * Returns the frequency mode, which must be one of FREQUENCY_HOPPING or FREQUENCY_SINGLE.
     */
    public int getFrequencyMode() {
        return m_frequencyMode;
    }

    /**
     * Returns the TX frequency index.
     */
    public int getTxFrequencyIndex() {
        return m_txFrequencyIndex;
    }

    /**
     * Returns the RX frequency index.
     */
    public int getRxFrequencyIndex() {
        return m_rxFrequencyIndex;
    }

    /**
     * Returns the ACL packet type, one of the ACL_PACKET_TYPE_* constants.
     */
    public int getAclPacketType() {
        return m_aclPacketType;
    }

    /**
     * Returns the ACL packet pattern, one of the ACL_PACKET_PATTERN_* constants.
     *   o 0 = All zeroes, the test packet payload contains all zeroes
     *   o 1 = All ones, the test packet payload contains all ones
     *   o 2 = Z0Z0, the test packet payload contains repeating zero-one chunks
     *   o 3 = F0F0, the test packet payload contains repeating 4 ones followed by 4 zeroes, making an F0F0 pattern
     *   o 4 = ORDERED, the test packet payload contains byte-incrementing values
     *   o 5 = PRBS9 RANDOM, the test packet payload contains a pseudo random, 9-bit PRBS bitstream
     */
    public int getAclPacketPattern() {
        return m_aclPacketPattern;
    }

    /**
     * Returns the ACL packet length.
     */
    public int getAclPacketLength() {
        return m_aclPacketLength;
    }

    /**
     * Returns the RF TX power amplifier value.
     */
    public int getPowerLevel() {
        return  m_powerLevel;
    }

    /**
     * Returns false for normal operation, true to inhibit the standard scrambling (whitening) of the transmitted bitstream.
     */
    public boolean isDisableWhitening() {
        return m_disableWhitening;
    }

    /**
     * Returns the initial value for the PRBS9 pattern generator, used with the PRBS9 RANDOM packet pattern.
     */
    public int getPrbs9InitValue() {
        return m_prbs9InitValue;
    }

    @Override
    public String toString() {
        // Only the token is printed; the radio settings are left out.
        return String.format("EnterFccTxRxModePacket (token=%d)", getToken());
    }

    @Override
    protected byte[] payloadToBytes() {
        ByteBuffer bb = ByteBuffer.allocate(PAYLOAD_LENGTH);
        // Must match the read order in the raw-data constructor; each field is two big-endian
        // bytes.
        bb.putShort((short)m_frequencyMode);
        bb.putShort((short)m_txFrequencyIndex);
        bb.putShort((short)m_rxFrequencyIndex);
        bb.putShort((short)m_aclPacketType);
        bb.putShort((short)m_aclPacketPattern);
        bb.putShort((short)m_aclPacketLength);
        bb.putShort((short)m_powerLevel);
        bb.putShort((short)(m_disableWhitening ? 1 : 0));
        bb.putShort((short)m_prbs9InitValue);
        // This word fills bytes 18 and 19. The decoder counts it in the 20-byte length check but
        // never reads it.
        bb.putShort((short)0); // padding
        return bb.array();
    }
}
