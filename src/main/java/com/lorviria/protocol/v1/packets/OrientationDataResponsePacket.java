/*
 * Parses a notification that carries 8 bytes of orientation data. The payload holds a
 * last-notification flag, a timestamp that is skipped, a notification ID, two reserved bytes and
 * the data. It is read only when the error code is NoError.
 */
package com.lorviria.protocol.v1.packets;

import com.lorviria.protocol.PacketFormatException;

import java.nio.ByteBuffer;

public class OrientationDataResponsePacket extends ResponsePacket {

	public final static int TYPE = 0x8302;

	private static final int PAYLOAD_LENGTH = 2 + // is last notification
			4 + // timestamp
			2 + // notificationId
			2 + // reserved
			8; // orientation data

	private final boolean isLastNotification;

	private final int notificationId;

	private final byte[] orientationData;

	public OrientationDataResponsePacket(byte[] packet)
			throws PacketFormatException {
		super(packet);
		if (getType() != TYPE) {
			throw new PacketFormatException(
					"type is not OrientationDataResponsePacket");
		}

		// read payload if it was included
		if (isPayloadIncluded()) {
			ByteBuffer payload = getPayloadBuffer(packet);

			// verify the payload length
			if (payload.remaining() != PAYLOAD_LENGTH) {
				throw new PacketFormatException(
						"OrientationDataResponse packet length is invalid");
			}

			// Any nonzero value counts as the last notification.
			isLastNotification = payload.getShort() != 0;

			// ignore the timestamp
			payload.getInt();

			// get the notification ID
			notificationId = ((int) payload.getShort()) & 0xFFFF;

			// ignore reserved
			payload.getShort();

			// get the orientation data
			orientationData = new byte[payload.remaining()];
			// remaining() is 8 here, because the length check fixed the total at 18 and 10 bytes
			// have already been read.
			payload.get(orientationData);
		} else {
			// With an error code the fields fall back to not-last, ID 0 and an empty data array.
			isLastNotification = false;
			notificationId = 0;
			orientationData = new byte[0];
		}
	}

	public boolean isLastNotification() {
		return isLastNotification;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public byte[] getOrientationData() {
		return orientationData;
	}

	@Override
	public String toString() {
		return String.format("OrientationDataResponsePacket (token=%d)",
				getToken());
	}
}
