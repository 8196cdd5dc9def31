/*
 * Shooting counterpart of the dribbling start reply: it holds the started activity's identifier
 * under the StartShootingActivity type and returns it through the inherited abstract getter.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class StartShootingActivityResponse extends AbstractStartActivityResponse {
	private final long activityId;
	
	public StartShootingActivityResponse(long activityId) {
		super(InvocationType.StartShootingActivity);
		this.activityId = activityId;
	}
	
	@Override
	public long getActivityId() {
		return activityId;
	}

	@Override
	protected String toStringName() {
		return "StartShootingActivityResponse";
	}

	@Override
	protected String toStringPayload() {
		// An identifier of 7 renders as "activityId=7".
		return String.format("activityId=%d", activityId);
	}
}
