/*
 * Response of type FirmwareSegment that carries no data of its own beyond the base token and
 * status.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class FirmwareSegmentResponse extends AbstractResponse{

    public FirmwareSegmentResponse() {
        super(InvocationType.FirmwareSegment);
    }

    @Override
    protected String toStringName() {
        return "FirmwareSegmentResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
