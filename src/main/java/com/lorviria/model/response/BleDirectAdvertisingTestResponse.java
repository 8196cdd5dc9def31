/*
 * Status-only response of type BleDirectAdvertisingTest; with an empty payload, its string shows
 * only name, token and status.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class BleDirectAdvertisingTestResponse extends AbstractResponse{

    public BleDirectAdvertisingTestResponse() {
        super(InvocationType.BleDirectAdvertisingTest);
    }

    @Override
    protected String toStringName() {
        return "BleDirectAdvertisingTestResponse";
    }

    @Override
    protected String toStringPayload() {
        return "";
    }

}
