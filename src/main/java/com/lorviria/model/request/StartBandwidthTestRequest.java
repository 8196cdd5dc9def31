/*
 * Request of type StartBandwidthTest with no payload; only the token appears in its string form.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.InvocationType;

public class StartBandwidthTestRequest extends AbstractRequest {

    public StartBandwidthTestRequest() {
        super(InvocationType.StartBandwidthTest);
    }

    @Override
    public String toString() {
        return String.format("StartBandwidthTestRequest(token=%d)", getToken());
    }

}
