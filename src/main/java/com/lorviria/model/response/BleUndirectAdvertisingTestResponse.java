/*
 * Response of type BleUndirectAdvertisingTest with no payload; the base toString dereferences the
 * status, so setStatus must be called before it.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class BleUndirectAdvertisingTestResponse extends AbstractResponse {

    public BleUndirectAdvertisingTestResponse() {
        super(InvocationType.BleUndirectAdvertisingTest);
    }

    @Override
    protected String toStringName() {
        return "BleUndirectAdvertisingTestResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
