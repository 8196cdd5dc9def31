package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.List;

/**
 * One feedback range with its coach audio; lookups match low < value <= high.
 */
public interface CoachFeedbackSpecs {
	public int getLowWatermark();
	public int getHighWatermark();
	
	/**
	 * 
	 * @return Audio Assets for the coach feedback.
	 */
	public List<AudioAsset> getCoachAssets();
}
