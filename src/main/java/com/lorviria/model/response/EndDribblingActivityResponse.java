/*
 * Response of type EndDribblingActivity carrying the id of the final record, fixed at construction
 * and exposed read-only; its string payload reads like "finalRecord=42".
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class EndDribblingActivityResponse extends AbstractResponse {

    private final int finalRecordId;

    public EndDribblingActivityResponse(int finalRecordId) {
        super(InvocationType.EndDribblingActivity);
        this.finalRecordId = finalRecordId;
    }

    public int getFinalRecordId() {
        return finalRecordId;
    }

    @Override
    protected String toStringName() {
        return "EndDribblingActivityResponse";
    }

    @Override
    protected String toStringPayload() {
        return String.format("finalRecord=%d", finalRecordId);
    }

}
