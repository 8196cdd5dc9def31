/*
 * Receives the events it was registered for on EventBus.
 */
package com.dradelio.libdroid.event;

public interface EventHandler {
    void handle(Event event);
}
