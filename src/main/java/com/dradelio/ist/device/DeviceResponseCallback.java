/*
 * Turns an untyped device response or a timeout into one typed onResponse call, where null means
 * timeout or no response.
 */
package com.dradelio.ist.device;

import com.lorviria.model.response.AbstractResponse;

public abstract class DeviceResponseCallback<T extends AbstractResponse> {

    @SuppressWarnings("unused")
    private static final String TAG = "DeviceResponseCallback";

    @SuppressWarnings("unchecked")
    public void onDeviceResponse(AbstractResponse response) {
        onResponse((response == null) ? null : (T)response);
    }

    public void onDeviceTimeout() {
        onResponse(null);
    }

    protected abstract void onResponse(T response);

}
