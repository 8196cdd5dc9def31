/*
 * Parses and builds the response packet of type 0x8001, which carries release type, protocol,
 * bootloader, firmware and hardware revisions and a serial number. The parsing constructor checks
 * the type read by the ResponsePacket base, then reads the payload in one of two layouts chosen by
 * its length. A packet without a payload gets all fields set to zero. The second constructor
 * builds a packet from values, and payloadToBytes always writes the longer 18-byte layout.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

@SuppressWarnings("UnusedDeclaration")
public class SystemInfoResponsePacket extends ResponsePacket {
    public static final int TYPE = 0x8001;

    /**
     * The full layout is five 2-byte fields followed by two 4-byte fields: 5*2 + 2*4 = 18.
     */
    private static final int PAYLOAD_LENGTH = 18;

    private final int releaseType;
    private final int protocolRevision;
    private final int bootloaderRevision;
    private final int firmwareRevision;
    private final int hardwareRevision;
    private final int serialNumber;

    @SuppressWarnings("SuspiciousNameCombination")
    public SystemInfoResponsePacket(final byte[] rawData) throws PacketFormatException {
        super(rawData);
        // Rejects any packet whose header type is not 0x8001 before the payload is touched.
        if (getType() != TYPE) throw new PacketFormatException("type is not SystemInfoResponse");
        if (isPayloadIncluded()) {
            final ByteBuffer buffer = getPayloadBuffer(rawData);

            // A 14-byte payload (18 - 4) is the short layout without the leading unused short and
            // the release type: 3 shorts + 2 ints = 6 + 8 = 14. releaseType is then 0.
            if (buffer.remaining() == PAYLOAD_LENGTH - 4) {
                releaseType = 0;
                // getShort is signed, so raw values of 0x8000 and above come out negative in these
                // int fields.
                protocolRevision = buffer.getShort();
                bootloaderRevision = buffer.getShort();
                firmwareRevision = buffer.getShort();
                hardwareRevision = buffer.getInt();
                serialNumber = buffer.getInt();

                // The short layout is accepted only when it reports a protocol revision of 3 or
                // less; a higher revision is rejected.
                if (protocolRevision > 3) {
                    throw new PacketFormatException("SystemInfoResponsePacket length is incorrect");
                }
            } else if (buffer.remaining() != PAYLOAD_LENGTH) {
                // Any payload length other than 14 or 18 bytes is rejected.
                throw new PacketFormatException("SystemInfoResponsePacket length is incorrect");
            } else {
                // The leading short is read and discarded only to advance to the release type.
                buffer.getShort(); // unused value
                releaseType = buffer.getShort();
                protocolRevision = buffer.getShort();
                bootloaderRevision = buffer.getShort();
                firmwareRevision = buffer.getShort();
                hardwareRevision = buffer.getInt();
                serialNumber = buffer.getInt();
            }
        } else {
            releaseType = 0;
            protocolRevision = 0;
            bootloaderRevision = 0;
            firmwareRevision = 0;
            hardwareRevision = 0;
            serialNumber = 0;
        }
    }

    /**
     * Values are stored as given. Only the low 16 bits of the five short fields survive
     * payloadToBytes.
     */
    public SystemInfoResponsePacket(final int token, final PacketError error,
                                    final int releaseType, final int protocolRevision,
                                    final int booloaderRevision, final int firmwareRevision,
                                    final int hardwareRevision, final int serialNumber) {
        super(TYPE, token, error);

        this.releaseType = releaseType;
        this.protocolRevision = protocolRevision;
        this.bootloaderRevision = booloaderRevision;
        this.firmwareRevision = firmwareRevision;
        this.hardwareRevision = hardwareRevision;
        this.serialNumber = serialNumber;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public int getProtocolRevision() {
        return protocolRevision;
    }

    public int getBootloaderRevision() {
        return bootloaderRevision;
    }

    public int getFirmwareRevision() {
        return firmwareRevision;
    }

    public int getHardwareRevision() {
        return hardwareRevision;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String toString() {
        return String.format("SystemInfoResponse (token=%d)", getToken());
    }

    @Override
    protected byte[] payloadToBytes() {
        final ByteBuffer buffer = ByteBuffer.allocate(PAYLOAD_LENGTH);
        buffer.putShort((short) 0); // unused value
        // Masking with 0xFFFF before the cast keeps the low 16 bits: for example, 0x12345 is
        // written as 0x2345.
        buffer.putShort((short) (releaseType & 0xFFFF));
        buffer.putShort((short) (protocolRevision & 0xFFFF));
        buffer.putShort((short) (bootloaderRevision & 0xFFFF));
        buffer.putShort((short) (firmwareRevision & 0xFFFF));
        buffer.putInt(hardwareRevision);
        buffer.putInt(serialNumber);

        // Fields are written in ByteBuffer's default big-endian order, and the array holds exactly
        // the 18 bytes put above.
        return buffer.array();
    }
}
