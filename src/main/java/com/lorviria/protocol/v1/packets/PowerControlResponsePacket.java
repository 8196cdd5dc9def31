/*
 * Acknowledges a power control command using the shared response layout, with no payload of its
 * own. Decoding rejects any type other than 0x8004, which is the command's type with the response
 * bit set.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class PowerControlResponsePacket extends ResponsePacket {

	public static final int TYPE = 0x8004;

	public PowerControlResponsePacket(byte[] packet)
			throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException(
					"type is not PowerControlResponsePacket");
		}
	}

	public PowerControlResponsePacket(int token, PacketError errorCode) {
		super(TYPE, token, errorCode);
	}

	@Override
	public String toString() {
		return String.format("PowerControlResponsePacket (token=%d)",
				getToken());
	}
}
