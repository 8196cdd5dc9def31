/*
 * Response of type ShootingActivityRecord wrapping a single ShootingRecord that must not be null;
 * its string payload delegates to the record's toString.
 */
package com.lorviria.model.response;

import com.lorviria.model.ShootingRecord;
import com.lorviria.model.type.InvocationType;

public class GetShootingActivityRecordResponse extends AbstractResponse {

    private final ShootingRecord record;

    public GetShootingActivityRecordResponse(ShootingRecord record) {
        super(InvocationType.ShootingActivityRecord);

        if (record == null) {
            throw new IllegalArgumentException("shooting record is null");
        }

        this.record = record;
    }

    /**
     * Hands back the stored record itself, not a copy.
     */
    public ShootingRecord getRecord() {
        return record;
    }

    @Override
    protected String toStringName() {
        return "GetShootingActivityRecordResponse";
    }

    @Override
    protected String toStringPayload() {
        return record.toString();
    }

}
