package com.lorviria.model.type;

/** Trigger type for the Sphere Status notification stream configuration. */
public enum NotificationTrigger
{
    /** Notifications are generated based on a fixed time interval. */
    Time,

    /** Notifications are generated based on discrete events. */
    Event
}
