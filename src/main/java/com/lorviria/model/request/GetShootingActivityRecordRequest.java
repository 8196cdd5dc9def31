/*
 * Request of type ShootingActivityRecord that names one record by activity id and record id. Both
 * ids are fixed at construction, and the token inherited from AbstractRequest is set separately.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

/**
 * Retrieves one record of a shooting activity.
 */
public class GetShootingActivityRecordRequest extends AbstractRequest {

    private final long activityId;
    private final int recordId;

    public GetShootingActivityRecordRequest(long activityId, int recordId) {
        super(InvocationType.ShootingActivityRecord);
        this.activityId = activityId;
        this.recordId = recordId;
    }

    public long getActivityId() {
        return activityId;
    }

    public int getRecordId() {
        return recordId;
    }

    @Override
    public String toString() {
        // Adds both ids to the base format, for example (token=3 activityId=42 recordId=7).
        return String.format("GetShootingActivityRecordRequest(token=%d activityId=%d recordId=%d)",
                getToken(),
                activityId,
                recordId);
    }

}
