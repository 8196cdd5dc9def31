/*
 * Uses the same five speed bands and watermarks as ShotSpeedCoachFeedbackSpecs but a separate clip
 * set per band. The clips are copied into a per-constant list that getCoachAssets returns without
 * copying.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum ShotSpeedCoachFeedbackSpecsRepeat
implements
	CoachFeedbackSpecs
{	
	Excellent	(     0,  700, AudioAsset.ThatsItNiceWork, AudioAsset.YoureFeelingItNow, AudioAsset.Now_youre_cookin),
	/**
	 * Good passes no clips, so its list is empty and a caller picking a clip from it has nothing
	 * to choose; every other band has two or three clips.
	 */
	Good 		(700,  850),
	Average 	(850,  950, AudioAsset.Get_it_up_and_off, AudioAsset.Remember_game_shots_at_game_speed, AudioAsset.Ready_to_shoot),
	Slow		(950, 1000, AudioAsset.Lets_get_that_shot_off_quicker, AudioAsset.Quicker_release_got_to_get_that_shot_off_quicker, AudioAsset.Have_your_hands_ready),
	/**
	 * The Integer.MAX_VALUE upper edge leaves no high reading outside a band.
	 */
	TooSlow		(1000, Integer.MAX_VALUE, AudioAsset.Too_slow_watch_the_dip, AudioAsset.Too_slow_watch_the_hitch);
	
	
    /*****************************************************************/
    /* Fields
    /*****************************************************************/
	
	private final int lowWatermark;
	private final int highWatermark;
	private final List<AudioAsset> coachAssets;
	
	
    /*****************************************************************/
    /* Creation
    /*****************************************************************/
	
	private ShotSpeedCoachFeedbackSpecsRepeat(
		int lowWatermark, 
		int highWatermark, 
		AudioAsset...coachAsset)
	{
		this.lowWatermark = lowWatermark;
		this.highWatermark = highWatermark;
		
		coachAssets = new ArrayList<AudioAsset>( coachAsset.length );
		for ( AudioAsset asset : coachAsset ) {
			this.coachAssets.add( asset );
		}
	}
	
	/**
	 * Returns the constant's own list, so changes made through it persist for later callers.
	 */
	@Override
	public List<AudioAsset> getCoachAssets() {
		return coachAssets;
	}


    /*****************************************************************/
    /* Getters
    /*****************************************************************/
	
	public int getLowWatermark() {
		return lowWatermark;
	}
	
	public int getHighWatermark() {
		return highWatermark;
	}
}
