/*
 * Carries a new ball name to the device as a fixed 48-byte payload. The encoding constructor
 * accepts up to 48 bytes, and payloadToBytes zero-fills the rest. Decoding copies all 48 bytes.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class SetBallNamePacket extends CommandPacket {

	public static final int TYPE = 0x000C;

	private static final int MAX_BALLNAME_LENGTH = 48;

	private static final int PAYLOAD_LENGTH = 48;

	/**
	 * This initialiser runs after super(packet) returns, so the decoding constructor has a 48-byte
	 * array ready to fill.
	 */
	private byte[] ballName = new byte[MAX_BALLNAME_LENGTH];

	public SetBallNamePacket(int token, byte[] ballName) {
		super(TYPE, token);

		if (ballName.length > (MAX_BALLNAME_LENGTH)) {
			throw new IllegalArgumentException("ball name is too long");
		}

		this.ballName = ballName;
	}

	public SetBallNamePacket(byte[] packet) throws PacketFormatException {
		super(packet);

		if (getType() != TYPE) {
			throw new PacketFormatException("type is not SetBallName");
		}

		ByteBuffer payload = getPayloadBuffer(packet);

		if (payload.remaining() != PAYLOAD_LENGTH) {
			throw new PacketFormatException(
					"SetBallName packet length is invalid");
		}

		payload.get(ballName);
	}

	public byte[] getBallName() {
		// Returns a new zero-padded 48-byte array on each call rather than the stored name.
		return payloadToBytes();
	}

	@Override
	public String toString() {
		return String.format("SetBallNamePacket (token=%d name=%s)",
				getToken(), new String(ballName, Charset.forName("UTF-8")).trim());
	}

	@Override
	protected byte[] payloadToBytes() {
		ByteBuffer payload = ByteBuffer.allocate(PAYLOAD_LENGTH);

		payload.put(ballName);

		return payload.array();
	}
}
