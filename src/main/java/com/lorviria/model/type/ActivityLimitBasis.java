package com.lorviria.model.type;

/** Value that defines if an activity limit is based on time or events. */
public enum ActivityLimitBasis
{
    /** 
     * The activation limit is time-based. The amount of time the activity
     * should run in seconds can be determined using the activity's type table.
     */
    Time,

    /**
     * The activation limit is event-based. The number of events that should occur
     * for the activity to run can be determined using the activity's type table.
     */
    Event
}
