/*
 * Response of type EndShootingActivity carrying a final record id set once in the constructor; the
 * string payload shows it as finalRecord=N.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class EndShootingActivityResponse extends AbstractResponse {

    private final int finalRecordId;

    public EndShootingActivityResponse(int finalRecordId) {
        super(InvocationType.EndShootingActivity);
        this.finalRecordId = finalRecordId;
    }

    public int getFinalRecordId() {
        return finalRecordId;
    }

    @Override
    protected String toStringName() {
        return "EndShootingActivityResponse";
    }

    @Override
    protected String toStringPayload() {
        return String.format("finalRecord=%d", finalRecordId);
    }

}
