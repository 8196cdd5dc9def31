/*
 * Response of type FccTxRxMode without a payload, so only the token and status from the base class
 * describe it.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class FccTxRxModeResponse extends AbstractResponse {

    public FccTxRxModeResponse() {
        super(InvocationType.FccTxRxMode);
    }

    @Override
    protected String toStringName() {
        return "FccTxRxModeResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
