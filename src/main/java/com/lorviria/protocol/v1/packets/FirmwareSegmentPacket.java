/*
 * Builds and parses the command that carries one numbered chunk of firmware. The first constructor
 * checks a caller's chunk, and the second reads one out of a received packet. payloadToBytes lays
 * the payload out as a 16-bit sequence number, a 16-bit length, the segment bytes, then zero
 * padding up to a multiple of four.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public class FirmwareSegmentPacket extends CommandPacket {

	public static final int TYPE = 0x0002;

	public static final int MAX_SEGMENT_LENGTH = 1012;

	private final int sequenceNumber;

	private final byte[] firmwareSegment;

	public FirmwareSegmentPacket(int token, int seq, byte[] segment) {
		super(TYPE, token);

		if (segment == null) {
			throw new IllegalArgumentException("firmwareSegment is null");
		}

		if (segment.length > MAX_SEGMENT_LENGTH) {
			throw new IllegalArgumentException("firmwareSegment is too long");
		}

		// firmware segments should be nonzero
		if (segment.length == 0) {
			// An empty segment is replaced by two zero bytes, so the payload is 6 bytes padded to
			// 8 and a decoder sees segmentLength 2.
			segment = new byte[2];
		}

		sequenceNumber = seq;
		firmwareSegment = segment;
	}

	public FirmwareSegmentPacket(byte[] packet) throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException("type is not FirmwareSegmentPacket");
		}

		ByteBuffer payload = getPayloadBuffer(packet);
		// Both 16-bit header fields must be present before getShort runs; otherwise it would throw
		// BufferUnderflowException instead of a format error.
		if (payload.remaining() < 4) {
			throw new PacketFormatException("FirmwareSegmentPacket's payload is too short");
		}
		sequenceNumber = ((int) payload.getShort()) & 0xFFFF;
		int segmentLength = ((int) payload.getShort()) & 0xFFFF;

		// Only an upper bound is checked, and any bytes after the segment, such as the zero
		// padding, are left unread.
		if (segmentLength > payload.remaining()) {
			throw new PacketFormatException(
					"FirmwareSegmentPacket's segmentLength is too long");
		}

		firmwareSegment = new byte[segmentLength];
		payload.get(firmwareSegment);
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public byte[] getFirmwareSegment() {
		return firmwareSegment;
	}

	@Override
	public String toString() {
		return String.format("FirmwareSegmentPacket (token=%d seq=%d len=%d)",
				getToken(), sequenceNumber, firmwareSegment.length);
	}

	@Override
	protected byte[] payloadToBytes() {
		int bufferLengthWithoutPadding = 2 + 2 + firmwareSegment.length;

		// need to 4-byte pad on the boundaries
		int numPaddedZeroBytes = ((bufferLengthWithoutPadding + 3) / 4 * 4 - bufferLengthWithoutPadding);
		int bufferSize = bufferLengthWithoutPadding + numPaddedZeroBytes;

		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);

		buffer.putShort((short) sequenceNumber);
		buffer.putShort((short) firmwareSegment.length);
		buffer.put(firmwareSegment);

		// add zero padding
		buffer.put(new byte[numPaddedZeroBytes]);

		return buffer.array();
	}
}
