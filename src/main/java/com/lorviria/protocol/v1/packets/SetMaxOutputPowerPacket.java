/*
 * Sets the maximum output power level. The 4-byte payload is the level as an unsigned 16-bit value
 * followed by two zero bytes. Both constructors keep the level within 0 to 65535.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public class SetMaxOutputPowerPacket extends CommandPacket {

	public final static int TYPE = 0x0403;

	private final static int PAYLOAD_LENGTH = 2 + 2;

	private final int powerLevel;

	public SetMaxOutputPowerPacket(byte[] packet) throws PacketFormatException {
		super(packet);

		if (getType() != TYPE) {
			throw new PacketFormatException("type is not SetMaxOutputPower");
		}

		ByteBuffer payload = getPayloadBuffer(packet);

		if (payload.remaining() != PAYLOAD_LENGTH) {
			throw new PacketFormatException(
					"SetMaxOutputPower packet length is invalid");
		}

		// The trailing two bytes are not read.
		this.powerLevel = ((int) payload.getShort()) & 0xFFFF;
	}

	public SetMaxOutputPowerPacket(int token, int powerLevel) {
		super(TYPE, token);

		// Masking keeps the low 16 bits, so 0x10005 is stored as 5, which matches what decoding
		// would return.
		this.powerLevel = powerLevel & 0xFFFF;
	}

	public int getPowerLevel() {
		return powerLevel;
	}

	@Override
	public String toString() {
		return String.format(
				"SetMaxOutputPowerPacket (token=%d power_level=%s)", getToken(),
				powerLevel);
	}

	@Override
	protected byte[] payloadToBytes() {
		ByteBuffer payload = ByteBuffer.allocate(PAYLOAD_LENGTH);

		payload.putShort((short) powerLevel);

		// extra 2 empty bytes
		payload.putShort((short) 0);

		return payload.array();
	}
}
