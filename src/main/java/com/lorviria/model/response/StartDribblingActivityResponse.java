/*
 * Reports the identifier of a newly started dribbling activity, exposing it through the
 * getActivityId contract of AbstractStartActivityResponse.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class StartDribblingActivityResponse extends AbstractStartActivityResponse {
	private final long activityId;
	
	public StartDribblingActivityResponse(long activityId) {
		super(InvocationType.StartDribblingActivity);
		this.activityId = activityId;
	}
	
	@Override
	public long getActivityId() {
		return activityId;
	}

	@Override
	protected String toStringName() {
		return "StartDribblingActivityResponse";
	}

	@Override
	protected String toStringPayload() {
		// An identifier of 42 renders as "activityId=42".
		return String.format("activityId=%d", activityId);
	}
}
