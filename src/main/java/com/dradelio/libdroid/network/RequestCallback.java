package com.dradelio.libdroid.network;

/**
 * Receives the raw response body of a {@link Request}; null when the request failed.
 */
public abstract class RequestCallback {

    public void execute(String response) {
        onCompletion(response);
    }

    protected abstract void onCompletion(String response);
}
