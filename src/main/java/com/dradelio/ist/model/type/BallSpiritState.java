/*
 * Lists four ball connection states; translate() labels each with fixed English text equal to the
 * constant name rather than a string resource.
 */
package com.dradelio.ist.model.type;

import com.dradelio.libdroid.trait.HasTranslation;

public enum BallSpiritState
	implements
		HasTranslation
{
	Available,
	Connected,
	Disconnected,
	Unreachable;
	
	@Override
	public String translate()
	{
		// Stays empty only for a constant with no case.
		String text = "";
		
		// Change label based on ball state.
		switch ( this )
		{
			case Available:
				text = "Available";
				break;
			case Connected:
				text = "Connected";
				break;
			case Disconnected:
				text = "Disconnected";
				break;
			case Unreachable:
				text = "Unreachable";
				break;
			default:
		}
		
		return text;
	}
}
