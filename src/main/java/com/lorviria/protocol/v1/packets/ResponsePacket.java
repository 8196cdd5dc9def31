/*
 * Base for the reply packets. The wire form is type, token and a 16-bit error code, then a payload
 * only when the code is NoError, then a CRC-32 over everything before it. Subclasses read their
 * fields through getPayloadBuffer and supply bytes through payloadToBytes. getTransmitFormat
 * frames those bytes, checks four-byte alignment and appends the checksum.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class ResponsePacket extends BasePacket {
	protected static final int RESPONSE_BIT = 0x8000;

	private static final int ERROR_CODE_LENGTH = 2;

	/**
	 * Smallest accepted length: 2 type + 2 token + 2 error code + 4 CRC bytes.
	 */
	public static final int MIN_LENGTH = 10;

	public static boolean isResponsePacket(byte[] packet) {
		try {
			BasePacket base = new BasePacket(packet);

			// Replies are told apart by the high bit of the type, which is set in each reply TYPE
			// here (0x8002 versus 0x0002). A packet BasePacket cannot parse counts as not a reply.
			return ((base.getType() & RESPONSE_BIT) != 0);
		} catch (PacketFormatException e) {
			return false;
		}
	}

	protected final PacketError errorCode;

	public ResponsePacket(byte[] packet) throws PacketFormatException {
		super(packet);

		if (packet.length < MIN_LENGTH) {
			throw new PacketFormatException("ResponsePacket length is too short");
		}

		// [type (2)] [token (2)] [errorcode (2)] payload
		ByteBuffer buffer = ByteBuffer.wrap(packet);

		buffer.position(4);

		errorCode = PacketError.parse(buffer.getShort());
	}

	public ResponsePacket(int type, int token, PacketError errorCode) {
		super(type, token);

		this.errorCode = errorCode;
	}

	public PacketError getErrorCode() {
		return errorCode;
	}

	@Override
	public byte[] getTransmitFormat() {
		byte[] payloadToSend = null;

		if (isPayloadIncluded()) {
			payloadToSend = payloadToBytes();
		} else {
			// need to send two empty bytes because the packet size must be
			// divisible by 4
			payloadToSend = new byte[2];
		}

		if (payloadToSend == null) {
			throw new IllegalStateException(
					"payload for transmit format is null");
		}

		byte[] transmitFormat = new byte[(payloadToSend.length + MIN_LENGTH)];

		ByteBuffer buffer = ByteBuffer.wrap(transmitFormat);

		if ((transmitFormat.length % 4) != 0) {
			throw new IllegalStateException(
					"packet's transmit format length is not divisible by 4");
		}

		// type
		buffer.putShort((short) getType());

		// token
		buffer.putShort((short) getToken());

		// error code
		buffer.putShort(errorCode.getValue());

		// payload
		buffer.put(payloadToSend);

		// CRC-32
		int crc = calculateCrc32(transmitFormat, 0, transmitFormat.length - 4);
		buffer.putInt(crc);

		return transmitFormat;
	}

	protected final boolean isPayloadIncluded() {
		return (errorCode == PacketError.NoError);
	}

	@Override
	protected ByteBuffer getPayloadBuffer(byte[] packet) {
		// type (2) + token (2) + error code
		int offset = 4 + ERROR_CODE_LENGTH;

		// Excludes the 6 header bytes and the 4 trailing CRC bytes: a 16-byte packet yields a
		// 6-byte view from offset 6 to 12.
		int length = packet.length - MIN_LENGTH;

		return ByteBuffer.wrap(packet, offset, length);
	}

	@Override
	protected byte[] payloadToBytes() {
		return new byte[2]; // 2 empty bytes
	}
}
