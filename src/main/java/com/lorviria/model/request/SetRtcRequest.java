/*
 * Holds a SetRtc request whose only payload is a single Date, which is checked for null on set.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

import java.util.Date;

/**
 * Set the real-time clock of the ball.
 *
 */
public class SetRtcRequest extends AbstractRequest {

    /**
     * Defaults to the moment the request object is built, not the moment it is sent.
     */
    private Date time = new Date();

    public SetRtcRequest() {
        super(InvocationType.SetRtc);
    }

    public void setDateTime(Date val) {
        if (val == null) {
            throw new IllegalArgumentException("time is null");
        }
        time = val;
    }

    /**
     * Returns the stored Date itself, so changing it changes the request.
     */
    public Date getDateTime() {
        return time;
    }

    @Override
    public String toString() {
        return String.format("SetRtcRequest(token=%d time=%s)",
                getToken(),
                time.toString());
    }

}
