/*
 * Command subclass for the dribbling activity data request. It passes a timestamp and record ID to
 * ActivityGetDataPacket under type 0x0320, and when decoding it rejects packets of any other type.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

public class GetDribblingActivityDataPacket extends ActivityGetDataPacket {

	public static final int TYPE = 0x0320;

	public GetDribblingActivityDataPacket(byte[] packet)
			throws PacketFormatException {
		super(packet);

		if (getType() != TYPE) {
			throw new PacketFormatException(
					"type is not GetDribblingActivityData");
		}
	}

	public GetDribblingActivityDataPacket(int token, long timestamp,
			int recordId) {
		super(TYPE, token, timestamp, recordId);
	}

	@Override
	public String toString() {
		return String.format("GetDribblingActivityDataPacket (token=%d)",
				getToken());
	}
}
