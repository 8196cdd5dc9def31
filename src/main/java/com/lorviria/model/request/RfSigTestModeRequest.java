/*
 * Payload-free request tagged with the RfSigTestMode invocation type; toString reports only the
 * token inherited from the base request.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

public class RfSigTestModeRequest extends AbstractRequest {

    public RfSigTestModeRequest() {
        super(InvocationType.RfSigTestMode);
    }

    @Override
    public String toString() {
        return String.format("RfSigTestModeRequest(token=%d)", getToken());
    }

}
