/*
 * Notification holding a non-null block of bandwidth-test bytes; as an AbstractNotification its
 * token is fixed at zero, and its text shows the status and the byte count.
 */
package com.lorviria.model.response.notification;

import com.lorviria.model.type.InvocationType;

public class BandwidthTestDataNotification extends AbstractNotification {
	private final byte[] dummyData;
	
	public BandwidthTestDataNotification(byte[] dummyData) {
		super(InvocationType.BandwidthTestData);

		if (dummyData == null) {
			throw new IllegalArgumentException("dummyData is null");
		}
		this.dummyData = dummyData;
	}
	
	public byte[] getDummyData() {
		return dummyData;
	}

	@Override
	public boolean isLastNotification() {
		return false; // bandwidth notifications are never terminated by a last notification
	}

	@Override
	protected String toStringName() {
		return "BandwidthTestDataNotification";
	}

	@Override
	protected String toStringPayload() {
		// Only the byte count is printed, never the contents: a 20-byte array gives
		// "dataLength=20".
		return String.format("dataLength=%d", dummyData.length);
	}
}
