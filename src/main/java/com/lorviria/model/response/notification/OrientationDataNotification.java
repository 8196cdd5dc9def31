/*
 * Carries one chunk of orientation bytes together with an identifier and a last-notification flag,
 * both supplied by the creator rather than derived from the data.
 */
package com.lorviria.model.response.notification;

import com.lorviria.model.type.InvocationType;

public class OrientationDataNotification extends AbstractNotification {
	private final boolean isLastNotification;
	private final int notificationId;
	private final byte[] orientationData;
	
	public OrientationDataNotification(boolean isLastNotification, int notificationId, byte[] orientationData) {
		super(InvocationType.OrientationData);

		if (orientationData == null) {
			throw new IllegalArgumentException("orientation data is null");
		}
		// The flag and the identifier are stored as given; only the byte array is null-checked.
		this.isLastNotification = isLastNotification;
		this.notificationId = notificationId;
		this.orientationData = orientationData;
	}
	
	@Override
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
	protected String toStringName() {
		return "OrientationDataNotification";
	}

	@Override
	protected String toStringPayload() {
		// Prints the flag and the identifier but not the bytes; true and 3 give "isLast=true
		// notifyId=3".
		return String.format("isLast=%s notifyId=%d", isLastNotification, notificationId);
	}
}
