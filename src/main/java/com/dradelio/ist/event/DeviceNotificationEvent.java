/*
 * Wraps a notification from the device library in an event whose type is always
 * EVENT_DEVICE_NOTIFICATION; the notification is read back with getNotification.
 */
package com.dradelio.ist.event;

import com.lorviria.model.response.notification.AbstractNotification;
import com.dradelio.libdroid.event.Event;

public class DeviceNotificationEvent extends Event
{

    private final AbstractNotification notification;


    public DeviceNotificationEvent(AbstractNotification notification)
    {
        super(IstEventNames.EVENT_DEVICE_NOTIFICATION);
        
        this.notification = notification;
    }

    
    public AbstractNotification getNotification()
    {
        return notification;
    }

}
