/*
 * Collects the settings for a StartDribblingActivity request: user, start time, limit basis and
 * amount, notification trigger and interval, DSP algorithm and dribble window size. The
 * object-valued setters reject null, while the numeric setters store any value unchecked. Every
 * field starts with a default, so a request can be used without calling any setter.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.NotificationTrigger;

import java.util.Date;

public class StartDribblingActivityRequest extends AbstractRequest {

    private long userId = 0L;
    /**
     * Defaults to the time the request object was created; getStartTimestamp hands out this same
     * mutable Date.
     */
    private Date startTimestamp = new Date();
    /**
     * These defaults apply until changed: basis Time, trigger Event, limit 100, interval 1.
     */
    private ActivityLimitBasis activityLimitBasis = ActivityLimitBasis.Time;
    private NotificationTrigger notificationTrigger = NotificationTrigger.Event;
    private long activityLimit = 100L;
    private long notificationInterval = 1L;
    /**
     * A plain int selector with default 0; no set of valid values is checked here.
     */
    private int dspAlgorithm = 0;
    /**
     * Defaults to 200; its setter accepts any int, including zero or negative.
     */
    private int dribbleWindowSize = 200;

    public StartDribblingActivityRequest() {
        super(InvocationType.StartDribblingActivity);
    }

    public long getUserId() {
        return userId;
    }
    public void setUserId(long val) {
        userId = val;
    }

    public Date getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Date val) {
        if (val == null) {
            throw new IllegalArgumentException("startTimestamp is null");
        }
        startTimestamp = val;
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
    public void setActivityLimit(long val) {
        activityLimit = val;
    }

    public long getNotificationInterval() {
        return notificationInterval;
    }
    public void setNotificationInterval(long val) {
        notificationInterval = val;
    }

    public int getDspAlgorithm() {
        return dspAlgorithm;
    }

    public void setDspAlgorithm(int dspAlgorithm) {
        this.dspAlgorithm = dspAlgorithm;
    }

    public int getDribbleWindowSize() {
        return dribbleWindowSize;
    }

    public void setDribbleWindowSize(int dribbleWindowSize) {
        this.dribbleWindowSize = dribbleWindowSize;
    }

    @Override
    public String toString() {
        // Only the token is printed, so logged requests do not show any of the activity settings.
        return String.format("StartDribblingActivityRequest(token=%d)",
                getToken());
    }

}
