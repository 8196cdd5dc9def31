/*
 * Event of type EVENT_TOKEN_TIMEOUT that carries the integer token whose time ran out, read
 * through getToken.
 */
package com.dradelio.ist.event;

import com.dradelio.libdroid.event.Event;

public class TokenTimeoutEvent extends Event
{

    private final int   token;


    public TokenTimeoutEvent(int token)
    {
        super(IstEventNames.EVENT_TOKEN_TIMEOUT);
        
        this.token = token;
    }

    
    public int getToken()
    {
        return token;
    }

}
