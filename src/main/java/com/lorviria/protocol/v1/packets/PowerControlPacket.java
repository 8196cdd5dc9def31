/*
 * Encodes and decodes the power control command, whose 4-byte payload is a 16-bit mode code
 * followed by a 16-bit delay in milliseconds. Decoding maps the code through Mode.parse and
 * rejects codes that give Invalid. The encoding constructor stores the mode and delay it is given
 * without checking them.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

/**
 * This packet is used to change the current operating mode of the device.
 */
public class PowerControlPacket extends BasePacket {

	public enum Mode {
		Off(0), Reset(1), Airplane(2), Disconnect(3), /*
													 * this value is not valid
													 * to send
													 */Invalid(255);

		private int value;

		private Mode(int val) {
			value = (short) val;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Searches all constants in turn. A value that matches none, such as 7, yields Invalid,
		 * and 255 matches Invalid itself.
		 */
		public static Mode parse(int testValue) {
			for (Mode mode : Mode.values()) {
				if (mode.getValue() == testValue) {
					return mode;
				}
			}

			return Invalid;
		}
	}

	public static final int TYPE = 0x0004;

	private static final int EXPECTED_PAYLOAD_LENGTH = 4;

	private final Mode mode;

	private final int delayMs;

	public PowerControlPacket(byte[] packet) throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException("type is not PowerControl");
		}

		ByteBuffer payload = getPayloadBuffer(packet);

		if (payload.remaining() != EXPECTED_PAYLOAD_LENGTH) {
			throw new PacketFormatException(
					"PowerControlPacket packet length is invalid");
		}

		// Masking reads both fields as unsigned 16-bit values before Mode.parse compares them with
		// the enum values.
		mode = Mode.parse(((int) payload.getShort()) & 0xFFFF);
		delayMs = ((int) payload.getShort()) & 0xFFFF;

		if (mode == Mode.Invalid) {
			throw new PacketFormatException(
					"mode field for PowerControlPacket is not valid");
		}
	}

	public PowerControlPacket(int token, Mode mode, int delayMs) {
		super(TYPE, token);

		this.mode = mode;
		this.delayMs = delayMs;
	}

	public Mode getMode() {
		return mode;
	}

	public int getDelayMs() {
		return delayMs;
	}

	@Override
	public String toString() {
		return String.format("PowerControl (token=%d mode=%s delay=%d)",
				getToken(), mode.toString(), delayMs);
	}

	@Override
	protected byte[] payloadToBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(EXPECTED_PAYLOAD_LENGTH);

		buffer.putShort((short) mode.getValue());
		// Only the low 16 bits of delayMs are sent, so 70000 goes out as 4464.
		buffer.putShort((short) delayMs);

		return buffer.array();
	}
}
