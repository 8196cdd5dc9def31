/*
 * Carries the ball name in reply to GetBallNamePacket. On success the payload is two reserved
 * bytes followed by a fixed 48-byte name field. With an error code there is no payload and the
 * name is empty.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class GetBallNameResponsePacket extends ResponsePacket {

	public static final int TYPE = 0x800B;

	private static final int MAX_BALLNAME_LENGTH = 48;

	/**
	 * Two reserved bytes plus 48 name bytes; with the 10 framing bytes of a response this makes a
	 * 60-byte packet, a multiple of four.
	 */
	private static final int PAYLOAD_LENGTH = MAX_BALLNAME_LENGTH + 2;

	private final byte[] ballName;

	public GetBallNameResponsePacket(byte[] packet) throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException("type is not BallNameResponse");
		}

		if (isPayloadIncluded()) {
			ByteBuffer payload = getPayloadBuffer(packet);

			if (payload.remaining() != PAYLOAD_LENGTH) {
				throw new PacketFormatException(
						"BallNameResponse packet length is invalid");
			}

			// 2 reserved / ignored bytes
			payload.getShort();

			// read the name
			ballName = new byte[payload.remaining()];
			// All 48 bytes are kept, including any zero padding after the name.
			payload.get(ballName);
		} else {
			ballName = new byte[0];
		}
	}

	public GetBallNameResponsePacket(int token, PacketError errorCode,
			byte[] ballName) {
		super(TYPE, token, errorCode);

		if (ballName.length > MAX_BALLNAME_LENGTH) {
			throw new IllegalArgumentException("ball name is too long");
		}

		this.ballName = ballName;
	}
	
	public byte[] getBallName ()
	{
		return ballName;
	}

	@Override
	public String toString() {
		return String.format("BallNameResponsePacket (token=%d ballname=%s)",
				getToken(), new String(ballName, Charset.forName("UTF-8")).trim());
	}

	@Override
	protected byte[] payloadToBytes() {
		ByteBuffer payload = ByteBuffer.allocate(PAYLOAD_LENGTH);

		payload.putShort((short) 0);

		payload.put(ballName); // remaining bytes are zero

		return payload.array();
	}
}
