/*
 * String constants used as event type names, which the event classes pass to the Event constructor
 * so that events can be told apart by type; each value must therefore stay unique. They are
 * grouped by area: device connection and traffic, user activity, coach, video activity and
 * download, token timeout, and glass settings.
 */
package com.dradelio.ist.event;

public class IstEventNames
{
    public static final String EVENT_DEVICE_INITIALIZING            = "event_device_initializing";
    public static final String EVENT_DEVICE_CONNECTING              = "event_device_connecting";
    public static final String EVENT_DEVICE_CONNECTED               = "event_device_connected";
    public static final String EVENT_DEVICE_DISCONNECTED            = "event_device_disconnected";
    public static final String EVENT_DEVICE_RENAMED                 = "event_device_renamed";
    /**
     * DeviceResponseEvent uses this type, and DeviceNotificationEvent uses
     * EVENT_DEVICE_NOTIFICATION below.
     */
    public static final String EVENT_DEVICE_RESPONSE                = "event_device_response";
    public static final String EVENT_DEVICE_RESPONSE_FAILED         = "event_device_response_failed";
    public static final String EVENT_DEVICE_NOTIFICATION            = "event_device_notification";

    public static final String EVENT_USER_UPDATED           = "event_user_updated";
    /**
     * ActivityEvent's factories choose among the started, progress and stopped names, and
     * ActivityIdChangedEvent uses EVENT_USER_ACTIVITY_ID_CHANGED.
     */
    public static final String EVENT_USER_ACTIVITY_STARTED  = "event_user_activity_started";
    public static final String EVENT_USER_ACTIVITY_PROGRESS = "event_user_activity_progress";
    public static final String EVENT_USER_ACTIVITY_STOPPED  = "event_user_activity_stopped";
    public static final String EVENT_USER_ACTIVITY_ID_CHANGED   = "event_user_activity_id_changed";

    /**
     * These three names are used by CoachEvent's start, stop and say factories.
     */
    public static final String EVENT_COACH_START                    = "event_coach_start";
    public static final String EVENT_COACH_STOP                     = "event_coach_stop";
    public static final String EVENT_COACH_SAY                      = "event_coach_say";

    public static final String EVENT_VIDEO_ACTIVITY_STARTED         = "event_video_activity_started";
    public static final String EVENT_VIDEO_ACTIVITY_STOPPED         = "event_video_activity_stopped";
    public static final String EVENT_VIDEO_SETTINGS_CHANGED         = "event_video_settings_changed";
    /**
     * The progress, completed and failed download names are used by VideoDownloadEvent's
     * factories.
     */
    public static final String EVENT_VIDEO_DOWNLOAD_PROGRESS        = "event_video_download_progress";
    public static final String EVENT_VIDEO_DOWNLOAD_COMPLETED       = "event_video_download_completed";
    public static final String EVENT_VIDEO_DOWNLOAD_FAILED          = "event_video_download_failed";

    /**
     * Type name for TokenTimeoutEvent.
     */
    public static final String EVENT_TOKEN_TIMEOUT                  = "event_token_timeout";

    public static final String EVENT_GOOGLE_GLASS_SETTINGS_UPDATED  = "event_glass_settings_updated";
}
