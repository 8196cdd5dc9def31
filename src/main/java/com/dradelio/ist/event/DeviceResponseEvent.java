/*
 * Wraps a response from the device library in an event typed EVENT_DEVICE_RESPONSE; the response
 * is stored as given and returned by getResponse.
 */
package com.dradelio.ist.event;

import com.lorviria.model.response.AbstractResponse;
import com.dradelio.libdroid.event.Event;

public class DeviceResponseEvent extends Event
{

    private final AbstractResponse response;


    public DeviceResponseEvent(AbstractResponse response)
    {
        super(IstEventNames.EVENT_DEVICE_RESPONSE);
        
        this.response = response;
    }

    
    public AbstractResponse getResponse()
    {
        return response;
    }

}
