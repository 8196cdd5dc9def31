package com.dradelio.libdroid.event;

/**
 * A named event delivered by EventBus.
 */
public class Event {
    final String name;

    public Event(String name) {
        this.name = name;
    }

    public boolean is(String name) {
        return this.name.equals(name);
    }
}
