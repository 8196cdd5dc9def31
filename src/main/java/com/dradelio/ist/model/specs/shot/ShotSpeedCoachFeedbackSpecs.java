/*
 * Sorts a shot speed reading into five bands: 0–700, 700–850, 850–950, 950–1000, and 1000 up to
 * Integer.MAX_VALUE. Each band's upper edge is the next band's lower edge, and each band carries
 * an ordered list of AudioAsset clips for the coach. The constructor copies its varargs clips into
 * a new list for each constant. getCoachAssets returns that list itself, so a change made through
 * it is seen by every later caller of that constant.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum ShotSpeedCoachFeedbackSpecs
	implements
		CoachFeedbackSpecs
{	
	Excellent	(     0,  700, AudioAsset.ExcellentThatWasQuick, AudioAsset.ManThatWasFastGreatJob, AudioAsset.PerfectKeepItUp, AudioAsset.ThatsHowYouPrepareForGameShots, AudioAsset.ThatsItEveryTimeNow),
	/**
	 * Clips may repeat across bands: ThatsItEveryTimeNow is also in Excellent, and
	 * YouvegotsomeWorktoDoLetsPickItUpNow is also in TooSlow.
	 */
	Good 		(700,  850, AudioAsset.ThatsItEveryTimeNow, AudioAsset.HandsAndFeetreadyBeforeTheBallArrives, AudioAsset.YouvegotsomeWorktoDoLetsPickItUpNow, AudioAsset.AlrightNotBadYoureGettingThere, AudioAsset.LongDefendersCanStillGetThatMakesItQuick, AudioAsset.LetsPickItUpNowStillTooSlow),
	Average 	(850,  950, AudioAsset.StepIntoYourShotBeforeYourBallArrives, AudioAsset.WatchTheDipGetReadyToShoot, AudioAsset.NeedToGetQuicker),
	Slow		(950, 1000, AudioAsset.GetYourFeetSet, AudioAsset.HandsreadyFeetReadyGetReadyToShoot, AudioAsset.KneesAretooStraightStayLow, AudioAsset.ButtBackKneesBentGetReadyToShoot),
	TooSlow		(1000, Integer.MAX_VALUE, AudioAsset.TakingtooMuchtimetoGetYourShotOffLetsPickItUp, AudioAsset.TooLongToGetThatShotOff, AudioAsset.YouLoseOppurtunitiesToScoreWhenItsTooSlow, AudioAsset.YouvegotsomeWorktoDoLetsPickItUpNow);

    
    /*****************************************************************/
    /* Fields
    /*****************************************************************/
	
	private final int lowWatermark;
	private final int highWatermark;
	private final List<AudioAsset> coachAssets;
	
	
    /*****************************************************************/
    /* Creation
    /*****************************************************************/
	
	private ShotSpeedCoachFeedbackSpecs(
		int lowWatermark, 
		int highWatermark, 
		AudioAsset...coachAsset)
	{
		this.lowWatermark = lowWatermark;
		this.highWatermark = highWatermark;
		
		// Sized to the argument count; a constant given no clips gets an empty list, not null.
		coachAssets = new ArrayList<AudioAsset>( coachAsset.length );
		for ( AudioAsset asset : coachAsset ) {
			this.coachAssets.add( asset );
		}
	}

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
