/*
 * Status-only response of type FccTestMode; toString shows name, token and status, and throws if
 * the status was never set.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class FccTestModeResponse extends AbstractResponse {

    public FccTestModeResponse() {
        super(InvocationType.FccTestMode);
    }

    @Override
    protected String toStringName() {
        return "FccTestModeResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
