/*
 * Requests the seconds value that GetRtcResponsePacket returns. The command has no payload beyond
 * type 0x0006 and a token, and decoding rejects any other type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class GetRtcPacket extends CommandPacket {

	public static final int TYPE = 0x0006;

	public GetRtcPacket(byte[] packet) throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException("type is not GetRtc");
		}
	}

	public GetRtcPacket(int token) {
		super(TYPE, token);
	}

	@Override
	public String toString() {
		return String.format("GetRtcPacket (token=%d)", getToken());
	}
}
