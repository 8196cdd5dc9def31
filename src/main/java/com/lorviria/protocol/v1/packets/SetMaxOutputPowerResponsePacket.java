/*
 * Acknowledges a set-max-output-power command using the shared response layout, with no payload of
 * its own. Decoding rejects any type other than 0x8403, the command's type with the response bit
 * set.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class SetMaxOutputPowerResponsePacket extends ResponsePacket {

	public static final int TYPE = 0x8403;

	public SetMaxOutputPowerResponsePacket(int token, PacketError errorCode) {
		super(TYPE, token, errorCode);
	}

	public SetMaxOutputPowerResponsePacket(byte[] packet)
			throws PacketFormatException {
		super(packet);

		if (getType() != TYPE) {
			throw new PacketFormatException(
					"type is not SetMaxOutputPowerResponse");
		}
	}

	@Override
	public String toString() {
		return String.format("SetMaxOutputPowerResponsePacket (token=%d)",
				getToken());
	}
}
