/*
 * Event carrying a user activity id, built only through the started, stopped and progress
 * factories, each of which picks the matching IstEventNames type. The private constructor rules
 * out any other type.
 */
package com.dradelio.ist.event;

import com.dradelio.libdroid.event.Event;

public class ActivityEvent extends Event
{
    /**
     * Id of the activity this event reports on.
     */
    private final long   activityId;
    
    private ActivityEvent(String type, long activityId)
    {
        super(type);
        this.activityId = activityId;
    }

    
    public long getActivityId()
    {
        return activityId;
    }
    
    
    public static ActivityEvent started(long activityId)
    {
        return new ActivityEvent(IstEventNames.EVENT_USER_ACTIVITY_STARTED, activityId);
    }
    
    
    public static ActivityEvent stopped(long activityId)
    {
        return new ActivityEvent(IstEventNames.EVENT_USER_ACTIVITY_STOPPED, activityId);
    }


    public static ActivityEvent progress(long activityId)
    {
        return new ActivityEvent(IstEventNames.EVENT_USER_ACTIVITY_PROGRESS, activityId);
    }

}
