/*
 * Holds the limit and notification settings for a StartOrientationStream request. Each setting has
 * a default, so a new request is usable without any setter call. The two enum setters reject null
 * and the two long setters store any value.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.NotificationTrigger;

public class StartOrientationStreamRequest extends AbstractRequest {

    /**
     * Starting values are basis Time, trigger Event, limit 100 and notification interval 1.
     */
    private ActivityLimitBasis activityLimitBasis = ActivityLimitBasis.Time;
    private NotificationTrigger notificationTrigger = NotificationTrigger.Event;
    private long activityLimit = 100L;
    private long notificationInterval = 1L;

    public StartOrientationStreamRequest() {
        super(InvocationType.StartOrientationStream);
    }

    public ActivityLimitBasis getActivityLimitBasis() {
        return activityLimitBasis;
    }

    public void setActivityLimitBasis(ActivityLimitBasis val) {
        if (val == null) {
            throw new IllegalArgumentException("activityLimitBasis is null");
        }

        activityLimitBasis = val;
    }

    public NotificationTrigger getNotificationTrigger() {
        return notificationTrigger;
    }

    public void setNotificationTrigger(NotificationTrigger val) {
        if (val == null) {
            throw new IllegalArgumentException("notificationTrigger is null");
        }

        notificationTrigger = val;
    }

    public long getActivityLimit() {
        return activityLimit;
    }

    /**
     * There is no range check, so zero or negative limits pass through unchanged.
     */
    public void setActivityLimit(long val) {
        activityLimit = val;
    }

    public long getNotificationInterval() {
        return notificationInterval;
    }

    public void setNotificationInterval(long val) {
        notificationInterval = val;
    }

    @Override
    public String toString() {
        // Prints only the token; none of the four settings appear in the string.
        return String.format("StartOrientationStreamRequest(token=%d)",
                getToken());
    }

}
