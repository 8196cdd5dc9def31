/*
 * Returns a seconds count in reply to GetRtcPacket. On success the payload is two reserved bytes
 * then a big-endian 32-bit value. With an error code no payload is read or written, and the value
 * is 0.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;

public class GetRtcResponsePacket extends ResponsePacket {

	public static final int TYPE = 0x8006;

	/**
	 * Two reserved bytes plus a 4-byte int; adding the 10 framing bytes gives a 16-byte packet.
	 */
	private static final int PAYLOAD_LENGTH = 4 + 2;

	private final int utcSeconds;

	public GetRtcResponsePacket(byte[] packet) throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException("type is not RtcResponse");
		}

		if (isPayloadIncluded()) {
			ByteBuffer payload = getPayloadBuffer(packet);

			if (payload.remaining() != PAYLOAD_LENGTH) {
				throw new PacketFormatException(
						"RtcResponse packet length is invalid");
			}

			// 2 reserved / ignored bytes
			payload.getShort();

			// read the seconds value
			utcSeconds = payload.getInt();
		} else {
			utcSeconds = 0;
		}
	}

	public GetRtcResponsePacket(int token, PacketError errorCode, int utcSeconds) {
		super(TYPE, token, errorCode);

		this.utcSeconds = utcSeconds;
	}

	public int getUtcSeconds() {
		return utcSeconds;
	}

	@Override
	public String toString() {
		return String.format("RtcResponsePacket (token=%d utc=%d)", getToken(),
				utcSeconds);
	}

	@Override
	protected byte[] payloadToBytes() {
		ByteBuffer payload = ByteBuffer.allocate(PAYLOAD_LENGTH);

		payload.putShort((short) 0);
		// Mirrors the decoder's reserved-short-then-int order, so an encoded response decodes back
		// to the same seconds value.
		payload.putInt(utcSeconds);

		return payload.array();
	}
}
