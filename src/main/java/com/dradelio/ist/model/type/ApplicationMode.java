/*
 * Lists the three application modes; translate() labels each with a fixed English string equal to
 * its constant name, not a string resource.
 */
package com.dradelio.ist.model.type;

import com.dradelio.libdroid.trait.HasTranslation;

public enum ApplicationMode
	implements
		HasTranslation
{
	Consumer,
	Diagnostic,
	Factory;
	
	@Override
	public String translate()
	{
		String text = "";
		
		switch ( this )
		{
			case Consumer:
				text = "Consumer";
				break;
			case Diagnostic:
				text = "Diagnostic";
				break;
			case Factory:
				text = "Factory";
				break;
			default:
		}
		
		return text;
	}
}
