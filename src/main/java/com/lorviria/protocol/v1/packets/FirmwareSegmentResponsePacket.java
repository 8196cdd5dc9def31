/*
 * Acknowledges a firmware segment command using the shared response layout, with no payload of its
 * own. Decoding rejects any type other than 0x8002, which is the command's type with the response
 * bit set.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;
import com.lorviria.protocol.v1.PacketError;

public class FirmwareSegmentResponsePacket extends ResponsePacket {

	public static final int TYPE = 0x8002;

	public FirmwareSegmentResponsePacket(byte[] packet)
			throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException(
					"type is not FirmwareSegmentResponsePacket");
		}
	}

	public FirmwareSegmentResponsePacket(int token, PacketError errorCode) {
		super(TYPE, token, errorCode);
	}

	@Override
	public String toString() {
		return String.format("FirmwareSegmentResponsePacket (token=%d)",
				getToken());
	}
}
