/*
 * Single-method listener that receives a completed object.
 */
package com.dradelio.ist.device;

public interface OnCompletionListener<T> {

    void onCompletion(T object);

}
