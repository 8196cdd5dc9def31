/*
 * Runs a NetworkOperation and hands the raw response body to a RequestCallback.
 */
package com.dradelio.libdroid.network;

public interface Request {

    void execute(NetworkOperation operation, RequestCallback callback);
}
