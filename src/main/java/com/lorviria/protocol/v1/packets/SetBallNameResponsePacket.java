/*
 * Acknowledges a set-ball-name command using the shared response layout, with no payload of its
 * own. Decoding rejects any type other than 0x800C, the command's type with the response bit set.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class SetBallNameResponsePacket extends ResponsePacket {

	public final static int TYPE = 0x800C;

	public SetBallNameResponsePacket(byte[] packet)
			throws PacketFormatException {
		super(packet);

		if (getType() != TYPE) {
			throw new PacketFormatException("type is not SetBallNameResponse");
		}
	}

	public SetBallNameResponsePacket(int token, PacketError errorCode) {
		super(TYPE, token, errorCode);
	}

	@Override
	public String toString() {
		return String.format("SetBallNameResponsePacket (token=%d)", getToken());
	}
}
