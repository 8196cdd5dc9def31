/*
 * Process-wide registry of nine monitor instances, kept in static fields with plain getters and
 * setters. The application fills every slot at startup and hands the same instances to
 * MonitorsManager. clear sets them all back to null on termination, so a getter returns null
 * before setup or after clear.
 */
package com.dradelio.ist;

import com.dradelio.ist.monitor.act.ActMonitor;
import com.dradelio.ist.monitor.analytic.AnalyticMonitor;
import com.dradelio.ist.monitor.coach.CoachMonitor;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.monitor.device.DeviceNotificationMonitor;
import com.dradelio.ist.monitor.device.DeviceResponseMonitor;
import com.dradelio.ist.monitor.glass.GlassMonitor;
import com.dradelio.ist.monitor.resource.SyncMonitor;
import com.dradelio.ist.monitor.video.VideoEntityMonitor;

public final class ServicesHolder {
    private static ActMonitor actMonitor;
    private static AnalyticMonitor analyticsMonitor;
    private static CoachMonitor coachMonitor;
    private static DeviceMonitor deviceMonitor;
    private static DeviceNotificationMonitor deviceNotificationMonitor;
    private static DeviceResponseMonitor deviceResponseMonitor;
    private static GlassMonitor glassMonitor;
    private static SyncMonitor syncMonitor;
    private static VideoEntityMonitor videoEntityMonitor;

    /**
     * Nulls every slot through its setter, covering all nine fields. A new monitor field must be
     * added here too, or it would outlive termination.
     */
    public static void clear() {
        setActMonitor(null);
        setAnalyticsMonitor(null);
        setCoachMonitor(null);
        setDeviceMonitor(null);
        setDeviceResponseMonitor(null);
        setDeviceNotificationMonitor(null);
        setSyncMonitor(null);
        setGlassMonitor(null);
        setVideoEntityMonitor(null);
    }

    /**
     * Returns whatever was last set, which is null before startup or after clear, so callers must
     * handle null.
     */
    public static ActMonitor getActMonitor() {
        return actMonitor;
    }

    /**
     * Replaces any earlier instance without stopping it. The holder only stores references and
     * does not drive monitor lifecycle.
     */
    public static void setActMonitor(ActMonitor actMonitor) {
        ServicesHolder.actMonitor = actMonitor;
    }

    public static AnalyticMonitor getAnalyticsMonitor() {
        return analyticsMonitor;
    }

    public static void setAnalyticsMonitor(AnalyticMonitor analyticsMonitor) {
        ServicesHolder.analyticsMonitor = analyticsMonitor;
    }

    public static CoachMonitor getCoachMonitor() {
        return coachMonitor;
    }

    public static void setCoachMonitor(CoachMonitor coachMonitor) {
        ServicesHolder.coachMonitor = coachMonitor;
    }

    public static DeviceMonitor getDeviceMonitor() {
        return deviceMonitor;
    }

    public static void setDeviceMonitor(DeviceMonitor deviceMonitor) {
        ServicesHolder.deviceMonitor = deviceMonitor;
    }

    public static DeviceResponseMonitor getDeviceResponseMonitor() {
        return deviceResponseMonitor;
    }

    public static void setDeviceResponseMonitor(DeviceResponseMonitor deviceResponseMonitor) {
        ServicesHolder.deviceResponseMonitor = deviceResponseMonitor;
    }

    public static DeviceNotificationMonitor getDeviceNotificationMonitor() {
        return deviceNotificationMonitor;
    }

    public static void setDeviceNotificationMonitor(DeviceNotificationMonitor deviceNotificationMonitor) {
        ServicesHolder.deviceNotificationMonitor = deviceNotificationMonitor;
    }

    public static SyncMonitor getSyncMonitor() {
        return syncMonitor;
    }

    public static void setSyncMonitor(SyncMonitor syncMonitor) {
        ServicesHolder.syncMonitor = syncMonitor;
    }

    public static GlassMonitor getGlassMonitor() {
        return glassMonitor;
    }

    public static void setGlassMonitor(GlassMonitor glassMonitor) {
        ServicesHolder.glassMonitor = glassMonitor;
    }

    public static VideoEntityMonitor getVideoEntityMonitor() {
        return videoEntityMonitor;
    }

    public static void setVideoEntityMonitor(VideoEntityMonitor videoEntityMonitor) {
        ServicesHolder.videoEntityMonitor = videoEntityMonitor;
    }
}
