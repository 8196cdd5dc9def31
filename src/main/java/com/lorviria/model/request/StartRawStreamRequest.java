/*
 * Request of type StartRawStream whose sole payload is a duration defaulting to 100.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

public class StartRawStreamRequest extends AbstractRequest {

    private long activityDurationMs = 100L;

    public StartRawStreamRequest() {
        super(InvocationType.StartRawStream);
    }

    public long getActivityDurationMs() {
        return activityDurationMs;
    }

    /**
     * The setter name lacks the Ms suffix but writes the same field that getActivityDurationMs
     * reads; any long is accepted.
     */
    public void setActivityDuration(long val) {
        activityDurationMs = val;
    }

    @Override
    public String toString() {
        return String.format("StartRawStreamRequest(token=%d)", getToken());
    }

}
