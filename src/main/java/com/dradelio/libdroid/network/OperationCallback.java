package com.dradelio.libdroid.network;

import android.content.Context;

/**
 * Receives the parsed response of a server operation.
 */
public abstract class OperationCallback<T> {

    public OperationCallback() {
    }

    /**
     * The context is not kept.
     */
    public OperationCallback(Context context) {
        this();
    }

    public void execute(T response) {
        onResponse(response);
    }

    protected abstract void onResponse(T response);
}
