package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.focus.FocusTypeHowToWinSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.Collection;

/**
 * Lookup table for HowToWin (tips how to get better results).
 */
public class HowToWinRepository {

	/**
	 * Looks up the HowToWin specs for the provided focus types.
	 * 
	 * @param focusTypes
	 *            The focus types.
	 * @return The specs, or <code>null</code> if no specs were found for
	 *         the provided focus types.
	 */
	public static HowToWinSpecs lookup(Collection<FocusType> focusTypes) {
		for (HowToWinSpecs specs : FocusTypeHowToWinSpecs.values()) {
			// The spec must hold the same content as focusTypes, as judged by
			// CollectionUtils.isContentEqual; the first match in enum order wins.
			if (CollectionUtils.isContentEqual(specs.getFocusTypes(), focusTypes)) {
				return specs;
			}
		}
		return null;
	}
}
