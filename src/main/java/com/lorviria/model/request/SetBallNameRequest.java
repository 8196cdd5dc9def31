/*
 * Carries a new ball name and turns it into a fixed 48-byte UTF-8 field that is zero-padded at the
 * end.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

import java.util.Arrays;

public class SetBallNameRequest extends AbstractRequest {

    private static final int MAX_BALLNAME_LENGTH = 48;

    private String sBallName;

    /**
     * There is one buffer per request, reused and returned by every getBallName call, so a caller
     * holding an earlier result sees it overwritten.
     */
    private final byte[] aBallName = new byte[MAX_BALLNAME_LENGTH];

    public SetBallNameRequest() {
        super(InvocationType.SetBallName);
    }

    public void setBallName( String strBallName ) {
        if (strBallName == null) {
            throw new IllegalArgumentException("ball name is null");
        }
        sBallName = strBallName;
    }

    public byte[] getBallName () {
        byte aName[] = null;
        try{
            aName = sBallName.getBytes("UTF-8");
            int nLength = aName.length;
            // Names of 48 or more encoded bytes are cut to exactly 48, leaving no zero terminator;
            // "Court" copies 5 bytes and leaves 43 zeros.
            if (nLength >= MAX_BALLNAME_LENGTH) {
                nLength= MAX_BALLNAME_LENGTH;
            }
            // clear bytes left over from a previous, longer name
            Arrays.fill(aBallName, (byte) 0);
            System.arraycopy(aName, 0, aBallName, 0, nLength );
            return aBallName;
        } catch (Exception e){
            // If setBallName was never called, getBytes throws on the null name and the caller
            // gets null instead of a buffer.
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("SetBallNameRequest(token=%d name=%s)",
                getToken(),
                sBallName);
    }

}
