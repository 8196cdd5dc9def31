/*
 * Status-only response of type Abort; its empty payload leaves just the name, token and status in
 * the base class string.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class AbortResponse extends AbstractResponse {

    public AbortResponse() {
        super(InvocationType.Abort);
    }

    @Override
    protected String toStringName() {
        return "AbortResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
