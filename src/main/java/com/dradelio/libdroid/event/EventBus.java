/*
 * Static publish/subscribe by event name. The handler lists live in one map, guarded by locking on
 * the map itself. fire copies the list under that lock and then calls each handler with the lock
 * released.
 */
package com.dradelio.libdroid.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Global bus keyed by event name. Events are delivered synchronously on the firing thread, to the
 * handlers registered at the moment of firing.
 */
public final class EventBus {
    private static final HashMap<String, List<EventHandler>> handlers = new HashMap<String, List<EventHandler>>();

    private EventBus() {
    }

    /**
     * Adds the handler only once per name: registering it twice for "x" still gives one call per
     * fire of "x".
     */
    public static void registerEventHandler(String eventName, EventHandler handler) {
        synchronized (handlers) {
            List<EventHandler> list = handlers.get(eventName);
            if (list == null) {
                list = new ArrayList<EventHandler>();
                handlers.put(eventName, list);
            }
            if (!list.contains(handler)) {
                list.add(handler);
            }
        }
    }

    /**
     * Removes the handler from every name; emptied lists stay in the map.
     */
    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            for (List<EventHandler> list : handlers.values()) {
                list.remove(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler, String eventName) {
        synchronized (handlers) {
            List<EventHandler> list = handlers.get(eventName);
            if (list != null) {
                list.remove(handler);
            }
        }
    }

    public static void fire(String eventName) {
        fire(new Event(eventName));
    }

    public static void fire(Event event) {
        // A copy, so handlers may (un)register from inside handle.
        List<EventHandler> copy;
        synchronized (handlers) {
            List<EventHandler> list = handlers.get(event.name);
            // No handler was ever registered under this name, so nothing is delivered.
            if (list == null) {
                return;
            }
            copy = new ArrayList<EventHandler>(list);
        }
        // Runs outside the lock, so other threads can register or fire while handlers run.
        for (EventHandler handler : copy) {
            handler.handle(event);
        }
    }
}
