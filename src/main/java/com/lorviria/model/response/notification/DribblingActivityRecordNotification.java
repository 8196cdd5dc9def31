/*
 * Notification wrapping one non-null dribbling record; whether it ends the stream and how it
 * prints are both taken from that record.
 */
package com.lorviria.model.response.notification;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.type.InvocationType;

public class DribblingActivityRecordNotification extends AbstractNotification {
	private final DribblingRecord record;
	
	public DribblingActivityRecordNotification(DribblingRecord record) {
		super(InvocationType.DribblingActivityRecord);
		
		if (record == null) {
			throw new IllegalArgumentException("dribbling record is null");
		}
		this.record = record;
	}
	
	public DribblingRecord getRecord() {
		return record;
	}
	
	@Override
	public boolean isLastNotification() {
		// Delegates to the record, which the constructor guarantees is non-null.
		return record != null ? record.isLastNotification() : false;
	}

	@Override
	protected String toStringName() {
		return "DribblingActivityRecordNotification";
	}

	@Override
	protected String toStringPayload() {
		// The record's own toString becomes the payload inside the notification's status text.
		return record.toString();
	}
}
