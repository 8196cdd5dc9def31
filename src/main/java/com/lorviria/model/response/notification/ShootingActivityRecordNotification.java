/*
 * Notification wrapping one non-null shooting record, deferring to it both for whether it is the
 * final notification and for its payload text.
 */
package com.lorviria.model.response.notification;

import com.lorviria.model.ShootingRecord;
import com.lorviria.model.type.InvocationType;

public class ShootingActivityRecordNotification extends AbstractNotification {
	private final ShootingRecord record;
	
	public ShootingActivityRecordNotification(ShootingRecord record) {
		super(InvocationType.ShootingActivityRecord);
		
		if (record == null) {
			throw new IllegalArgumentException("shooting record is null");
		}
		this.record = record;
	}
	
	public ShootingRecord getRecord() {
		return record;
	}
	
	@Override
	public boolean isLastNotification() {
		// Delegates to the record; because the constructor refuses null, the false branch is not
		// taken for instances built here.
		return record != null ? record.isLastNotification() : false;
	}

	@Override
	protected String toStringName() {
		return "ShootingActivityRecordNotification";
	}

	@Override
	protected String toStringPayload() {
		return record.toString();
	}
}
