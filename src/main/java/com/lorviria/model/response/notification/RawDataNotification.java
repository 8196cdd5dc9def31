/*
 * Same shape as the orientation notification but for raw data: a non-null byte array plus a
 * caller-supplied identifier and last-notification flag.
 */
package com.lorviria.model.response.notification;

import com.lorviria.model.type.InvocationType;

public class RawDataNotification extends AbstractNotification {
	private final boolean isLastNotification;
	private final int notificationId;
	private final byte[] rawData;
	
	public RawDataNotification(boolean isLastNotification, int notificationId, byte[] rawData) {
		super(InvocationType.RawData);

		if (rawData == null) {
			throw new IllegalArgumentException("raw data is null");
		}
		this.isLastNotification = isLastNotification;
		this.notificationId = notificationId;
		this.rawData = rawData;
	}
	
	@Override
	public boolean isLastNotification() {
		// Returns the flag passed to the constructor unchanged; nothing here inspects rawData to
		// decide it.
		return isLastNotification;
	}
	
	public int getNotificationId() {
		return notificationId;
	}
	
	public byte[] getRawData() {
		return rawData;
	}

	@Override
	protected String toStringName() {
		return "RawDataNotification";
	}

	@Override
	protected String toStringPayload() {
		// The array contents are left out of the text; false and 12 give "isLast=false
		// notifyId=12".
		return String.format("isLast=%s notifyId=%d", isLastNotification, notificationId);
	}
}
