/*
 * Response of type FirmwareFinalize with an empty payload; its token and status are set after
 * construction through the base class setters.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class FirmwareFinalizeResponse extends AbstractResponse {

    public FirmwareFinalizeResponse() {
        super(InvocationType.FirmwareFinalize);
    }

    @Override
    protected String toStringName() {
        return "FirmwareFinalizeResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
