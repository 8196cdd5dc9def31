/*
 * Response of type EndBandwidthTest that carries nothing beyond the token and status held by the
 * base class.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class EndBandwidthTestResponse extends AbstractResponse{

    public EndBandwidthTestResponse() {
        super(InvocationType.EndBandwidthTest);
    }

    @Override
    protected String toStringName() {
        return "EndBandwidthTestResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
