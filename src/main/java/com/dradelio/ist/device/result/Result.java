/*
 * Common contract for outcomes that report only whether they succeeded.
 */
package com.dradelio.ist.device.result;

public interface Result {
    public boolean isOk();
}
