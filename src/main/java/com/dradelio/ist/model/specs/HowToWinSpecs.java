package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.type.FocusType;

import java.util.Collection;

/**
 * How To Win specs.
 */
public interface HowToWinSpecs {

	/**
	 * @return The layout resource id.
	 */
	public int getLayoutResourceId();

	/**
	 * @return The associated focus types.
	 */
	public Collection<FocusType> getFocusTypes();

	/**
	 * Resource id for the description text of this how-to-win tip.
	 */
	public int getDescriptionTextResourceId();
}
