/*
 * Collects the settings for a StartShootingActivity request: shooting algorithm, user, start time,
 * limit basis and amount, notification trigger and interval, player height and shot distance. The
 * timestamp, basis and trigger setters reject null, and every other setter stores its value as
 * given. All fields except the algorithm type begin with a default.
 */
package com.lorviria.model.request;

import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.NotificationTrigger;
import com.lorviria.model.type.ShootingAlgorithmType;

import java.util.Date;

public class StartShootingActivityRequest extends AbstractRequest {

    /**
     * Has no default and stays null until setShootingAlgorithmType is called; that setter does not
     * reject null.
     */
    private ShootingAlgorithmType shootingAlgorithmType;
    private long userId = 0L;
    /**
     * Set to the creation time of the request object; getStartTimestamp returns this same mutable
     * Date.
     */
    private Date startTimestamp = new Date();
    /**
     * Until changed, the values are basis Time, trigger Event, limit 100 and interval 1.
     */
    private ActivityLimitBasis activityLimitBasis = ActivityLimitBasis.Time;
    private NotificationTrigger notificationTrigger = NotificationTrigger.Event;
    private long activityLimit = 100L;
    private long notificationInterval = 1L;
    /**
     * Height and distance both start at 0, and their setters accept any int, zero or negative
     * included.
     */
    private int playerHeight = 0;
    private int shotDistance = 0;

    public StartShootingActivityRequest() {
        super(InvocationType.StartShootingActivity);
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

    public int getPlayerHeight() {
        return playerHeight;
    }
    public void setPlayerHeight(int playerHeight) {
        this.playerHeight = playerHeight;
    }

    public int getShotDistance() {
        return shotDistance;
    }
    public void setShotDistance(int shotDistance) {
        this.shotDistance = shotDistance;
    }

    public ShootingAlgorithmType getShootingAlgorithmType() {
        return shootingAlgorithmType;
    }

    public void setShootingAlgorithmType(
            ShootingAlgorithmType shootingAlgorithmType) {
        this.shootingAlgorithmType = shootingAlgorithmType;
    }

    @Override
    public String toString() {
        // Only the token is printed; the algorithm, user and limits are left out of the string.
        return String.format("StartShootingActivityRequest(token=%d)",
                getToken());
    }

}
