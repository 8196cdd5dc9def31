/*
 * Requests the ball name. The command has no payload, so it carries only type 0x000B and a token,
 * and decoding rejects any other type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class GetBallNamePacket extends CommandPacket {

	public static final int TYPE = 0x000B;

	public GetBallNamePacket(byte[] packet) throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException("type is not GetBallName");
		}
	}

	public GetBallNamePacket(int token) {
		super(TYPE, token);
	}

	@Override
	public String toString() {
		return String.format("GetBallNamePacket (token=%d)", getToken());
	}
}
