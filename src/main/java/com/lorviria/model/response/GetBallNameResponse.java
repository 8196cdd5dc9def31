/*
 * Wraps the raw ball-name bytes of a GetBallName response, which the constructor requires to be
 * non-null. It decodes them as a zero-terminated UTF-8 string and falls back to a fixed default
 * when the result is empty.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

/**
 * Contains the current ball name
 *
 */
public class GetBallNameResponse extends AbstractResponse {

    private final byte[] ballName;
    private final String DEFAULT_BALL_NAME = "Basketball [xxxx]";

    public GetBallNameResponse(byte[] strBallName) {
        super(InvocationType.GetBallName);

        if (strBallName == null) {
            throw new IllegalArgumentException("ball name is null");
        }

        // The caller's array is kept as is, not copied, and getBallName returns that same array.
        ballName = strBallName;
    }

    public byte[] getBallName() {
        return ballName;
    }

    /**
     * Scans for the first zero byte or the end of the array; {'A','B',0,0} gives "AB", while a
     * leading zero or an empty array yields the default name.
     */
    public String getBallNameString() {
        String strBallName = "";
        try {
            int i;
            // find the terminating null, if any
            for (i = 0; i < ballName.length && ballName[i] != 0; i++) ;
            strBallName = new String(ballName, 0, i, "UTF-8");

            if (strBallName.length() == 0) {
                strBallName = DEFAULT_BALL_NAME;
            }
        } catch (Exception e) {
        }

        return strBallName;
    }

    @Override
    protected String toStringName() {
        return "GetBallNameResponse";
    }

    @Override
    protected String toStringPayload() {
        return String.format("name=%s", getBallNameString());
    }

}
