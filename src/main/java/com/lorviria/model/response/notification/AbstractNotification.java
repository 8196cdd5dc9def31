package com.lorviria.model.response.notification;

import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.type.InvocationType;

public abstract class AbstractNotification extends AbstractResponse {
	public AbstractNotification(InvocationType packetType) {
		// Zeroing goes through super, since this class's own setToken ignores every call,
		// including calls from subclasses.
		super(packetType);
		
		// set token to zero (it's meaningless for notifications)
		super.setToken(0);
	}
	
	public abstract boolean isLastNotification();
	
	/* Notifications don't use a token */
	@Override
	public final void setToken(int token) { }
	
	/* Just print out the name and generic payload (not the token) in addition to the status */
	@Override
	public String toString() {
		return String.format("%s(status=%s %s)", toStringName(), getStatus().toString(), toStringPayload());
	}
}
