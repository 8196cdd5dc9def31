/*
 * Immutable result that carries a single success flag for a device connection attempt.
 */
package com.dradelio.ist.device.result;

public class DeviceConnectionResult implements Result {

    final boolean ok;

    public DeviceConnectionResult(boolean ok) {
        this.ok = ok;
    }

    @Override
    public boolean isOk() {
        return ok;
    }
}
