/*
 * Response of type GetRtc holding a non-null Date, built either directly or from a count of
 * seconds since the epoch.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

import java.util.Date;

/**
 * Returns current value of RTC.
 *
 */
public class GetRtcResponse extends AbstractResponse{

    private final Date time;

    public GetRtcResponse(Date date) {
        super(InvocationType.GetRtc);

        if (date == null) {
            throw new IllegalArgumentException("time is null");
        }

        time = date;
    }

    public GetRtcResponse(int epochSeconds) {
        // Multiplying by 1000L makes the product a long, so large second counts do not overflow
        // int; 1000 seconds becomes 1,000,000 ms.
        this(new Date(epochSeconds * 1000L));
    }

    public Date getDateTime() {
        return time;
    }

    @Override
    protected String toStringName() {
        return "GetRtcResponse";
    }

    @Override
    protected String toStringPayload() {
        // The payload prints epoch milliseconds, not seconds.
        return String.format("time=%d", time.getTime());
    }

}
