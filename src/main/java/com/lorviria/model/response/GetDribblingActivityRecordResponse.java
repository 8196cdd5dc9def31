/*
 * Response of type DribblingActivityRecord wrapping one DribblingRecord, which the constructor
 * requires to be non-null; the string payload is the record's own toString.
 */
package com.lorviria.model.response;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.type.InvocationType;

public class GetDribblingActivityRecordResponse extends AbstractResponse {

    private final DribblingRecord record;

    public GetDribblingActivityRecordResponse(DribblingRecord record) {
        super(InvocationType.DribblingActivityRecord);

        if (record == null) {
            throw new IllegalArgumentException("dribbling record is null");
        }

        this.record = record;
    }

    /**
     * Returns the stored record itself, not a copy.
     */
    public DribblingRecord getRecord() {
        return record;
    }

    @Override
    protected String toStringName() {
        return "GetDribblingActivityRecordResponse";
    }

    @Override
    protected String toStringPayload() {
        return record.toString();
    }

}
