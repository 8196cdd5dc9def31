package com.dradelio.ist.event;

import com.dradelio.libdroid.event.Event;

/**
 * Reports that an activity's id was replaced. The public constructor accepts any type, while the
 * factory fixes EVENT_USER_ACTIVITY_ID_CHANGED.
 */
public class ActivityIdChangedEvent extends Event
{
    private final long          newActivityId;
    private final long          oldActivityId;


    /**
     * Arguments are ordered old id first, then new id.
     */
    public ActivityIdChangedEvent(String type, long oldActivityId, long newActivityId)
    {
        super(type);
        
        this.newActivityId = newActivityId;
        this.oldActivityId = oldActivityId;
    }


    /**
     * @return The id of the activity before the change.
     */
    public long getOldActivityId()
    {
        return oldActivityId;
    }


    /**
     * @return The id of the activity after the change (new activity)
     */
    public long getNewActivityId()
    {
        return newActivityId;
    }
    
    
    public static ActivityIdChangedEvent activityIdChanged(long oldActivityId, long newActivityId)
    {
        return new ActivityIdChangedEvent(IstEventNames.EVENT_USER_ACTIVITY_ID_CHANGED, oldActivityId, newActivityId);
    }

}
