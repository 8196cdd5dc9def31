/*
 * Lists coaching situations during a dribbling workout and, for each one, the audio clips that may
 * be played when it arises. Each constant gathers its clips from the varargs constructor into a
 * list that getCoachAssets hands out. The watermark methods return the full int range for every
 * constant, so a range check built on them never excludes a situation. Many clips are reused
 * across situations; for example, EyesUpEyesup appears under several of them.
 */
package com.dradelio.ist.model.specs.dribble;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum DribblingCoachFeedbackSpecs implements CoachFeedbackSpecs {
	/**
	 * Each constant's clip list keeps the order written here; no constant is built with an empty
	 * list.
	 */
	LessThan60PercentDribblesAtMiddle(
			AudioAsset.Alright_lets_pick_it_up_now,
			AudioAsset.DontWatchTheBallKeepThoseEyesUp,
			AudioAsset.EyesUpEyesup,
			AudioAsset.GiveMeSomeEffortNowGoForANewRecord,
			AudioAsset.PushYourselfNowKeepItMoving
			),
	/**
	 * Holds the same eight clips, in the same order, as FailPowerAtMiddle.
	 */
	PassControlAndFailPowerAtMiddle(
			AudioAsset.Dribble_harder_more_power,
			AudioAsset.Snap_that_dribble,
			AudioAsset.Pound_it_through_the_floor,
			AudioAsset.Too_soft_got_to_be_stronger,
			AudioAsset.DontWatchTheBallKeepThoseEyesUp,
			AudioAsset.EyesUpEyesup,
			AudioAsset.KeepThoseEyesUp,
			AudioAsset.PushYourselfNowKeepItMoving
			),
	
	FailPowerAtMiddle(
			AudioAsset.Dribble_harder_more_power,
			AudioAsset.Snap_that_dribble,
			AudioAsset.Pound_it_through_the_floor,
			AudioAsset.Too_soft_got_to_be_stronger,
			AudioAsset.DontWatchTheBallKeepThoseEyesUp,
			AudioAsset.EyesUpEyesup,
			AudioAsset.KeepThoseEyesUp,
			AudioAsset.PushYourselfNowKeepItMoving
			),
	
	/**
	 * At ten clips, this is one of the largest sets here.
	 */
	LessThan8SecondsLeft(
			AudioAsset.Faster_faster,
			AudioAsset.Snap_that_dribble,
			AudioAsset.Fire_it_through,
			AudioAsset.Quicker_quicker,
			AudioAsset.Push_it_push_it_harder,
			AudioAsset.Keep_it_on_the_finger_tips_no_palm,
			AudioAsset.GiveMeSomeEffortNowGoForANewRecord,
			AudioAsset.KeepItGoingAlmostThereFinishItOut,
			AudioAsset.KeepThoseEyesUp,
			AudioAsset.StayFocusedFinishItOutNow
			),
	/**
	 * One of the smaller sets, with three clips.
	 */
	ControlBelowGoal(
			AudioAsset.Tighten_it_up_to_loose,
			AudioAsset.Control_it_keep_it_tight,
			AudioAsset.Keep_it_tight
			),
	LessThan8SecondsLeftPower(
			AudioAsset.Pound_it_through_the_floor,
			AudioAsset.Fire_it_through,
			AudioAsset.Push_it_push_it_harder,
			AudioAsset.HangInThereYouAlmostHaveIt,
			AudioAsset.HangInThereYouGotItPushIt,
			AudioAsset.KeepItGoingPushItThroughTheBuzzer,
			AudioAsset.PushItPushItYoureAlmostThere
			),
	
	ConsDribbles25Reached(
			AudioAsset.Alright_lets_pick_it_up_now,
			AudioAsset.EyesUpEyesup,
			AudioAsset.KeepThoseEyesUp
			),
	ConsDribbles50Reached(
			AudioAsset.Faster_faster,
			AudioAsset.Snap_that_dribble,
			AudioAsset.KeepThoseFingersSpread,
			AudioAsset.ThatsItGreatJob
			),
			
	ConsDribbles100Reached(
			AudioAsset.Fire_it_through,
			AudioAsset.Quicker_quicker,
			AudioAsset.ThatsItKeepUpTheGoodWork,
			AudioAsset.ThatsItWayToGo
			),
			
	ConsDribbles150Reached(
			AudioAsset.Push_it_push_it_harder,
			AudioAsset.Keep_it_on_the_finger_tips_no_palm,
			AudioAsset.ThatsItYoureOnTracckKeepItGoingdontLetUp,
			AudioAsset.KeepThoseEyesUp
			),
			
	
	ConsDribbles200Reached(
			AudioAsset.Faster_faster,
			AudioAsset.Snap_that_dribble,
			AudioAsset.Fire_it_through,
			AudioAsset.Quicker_quicker,
			AudioAsset.EyesUpEyesup
			),

	ConsDribbles250Reached(
			AudioAsset.Snap_that_dribble,
			AudioAsset.Quicker_quicker,
			AudioAsset.Push_it_push_it_harder,
			AudioAsset.Keep_it_on_the_finger_tips_no_palm,
			AudioAsset.ThatsItKeepUpTheGoodWork
			),

	StartMuscleBallOrRapidFire(
			AudioAsset.DontWatchTheBallKeepThoseEyesUp,
			AudioAsset.EyesUpEyesup,
			AudioAsset.FinishStrong,
			AudioAsset.KeepThoseEyesUp
			),
	FiveSecondsRemainngMuscleBallOrRapidFire(
			AudioAsset.PushYourselfNowKeepItMoving,
			AudioAsset.StayFocusedFinishItOutNow,
			AudioAsset.AlmostDoneDontSlowDownKeepItGoing,
			AudioAsset.AlmostDonePushItToTheEnd,
			AudioAsset.HangInThereYouGotItPushIt,
			AudioAsset.KeepItGoingPushItThroughTheBuzzer,
			AudioAsset.PushItPushItYoureAlmostThere
			),
	
	/**
	 * Holds the same eight clips, in the same order, as DribblesAndPowerAboveGoalFirst12Seconds.
	 */
	DribblesAndControlAndPowerAboveGoalFirst12Seconds(
			AudioAsset.Thats_it_nice_handle,
			AudioAsset.Its_on_a_string_now,
			AudioAsset.Thats_a_strong_dribble,
			AudioAsset.Keep_the_ball_on_a_string,
			AudioAsset.FinishStrong,
			AudioAsset.GiveMeSomeEffortNowGoForANewRecord,
			AudioAsset.ThatsItWayToGo,
			AudioAsset.ThatsItYoureOnTracckKeepItGoingdontLetUp
			),
	
	DribblesAndPowerAboveGoalFirst12Seconds(
			AudioAsset.Thats_it_nice_handle,
			AudioAsset.Its_on_a_string_now,
			AudioAsset.Thats_a_strong_dribble,
			AudioAsset.Keep_the_ball_on_a_string,
			AudioAsset.FinishStrong,
			AudioAsset.GiveMeSomeEffortNowGoForANewRecord,
			AudioAsset.ThatsItWayToGo,
			AudioAsset.ThatsItYoureOnTracckKeepItGoingdontLetUp
			),
	
	/**
	 * Holds the last six clips of the two constants above, in the same order.
	 */
	ConsDribblesAndControlAboveGoalFirst12Seconds(
			AudioAsset.Thats_a_strong_dribble,
			AudioAsset.Keep_the_ball_on_a_string,
			AudioAsset.FinishStrong,
			AudioAsset.GiveMeSomeEffortNowGoForANewRecord,
			AudioAsset.ThatsItWayToGo,
			AudioAsset.ThatsItYoureOnTracckKeepItGoingdontLetUp
			)
	,
	/**
	 * Its two clips are also the first two clips of ConsDribblesResutMoreThanFourSets.
	 */
	ConsDribblesResutMoreThanFiveSets(
			AudioAsset.Its_ok_to_mess_up_try_it_again,
			AudioAsset.If_you_dont_loose_it_once_in_a_while_you_arnt_going_hard_enough
			)
	,
	ConsDribblesResutMoreThan250InInterval(
			AudioAsset.Hey_nice_work_your_ball_handling_skills_are_getting_much_better_I_like_what_I_see,
			AudioAsset.ILikeWhatISeeKeepItUp,
			AudioAsset.NowYoureGettingItLetsTakeItToAnotherLevel
			)			,
	ConsDribblesResutMoreThanFourSets(
		AudioAsset.Its_ok_to_mess_up_try_it_again,
		AudioAsset.If_you_dont_loose_it_once_in_a_while_you_arnt_going_hard_enough,
		AudioAsset.DontGiveUpJustGetBackOutThereAndTryItAgain,				
		AudioAsset.ILikeWhatISeeKeepItUp,		
		AudioAsset.LetItGoJustGetBackOutThereAndTryAgain,
		AudioAsset.OnlyYourBestEffortWillGetYouWhereYouWantToBe,
		AudioAsset.YoureMakingGreatProgressButYourBallhandlingStillNeedssomeworkLetsGetBackAtIt,
		AudioAsset.YoureMakingGreatProgressButYourWeekHandStillNeedssomeworkLetsGetBackAtIt
	)

	;

	/**
	 * Built once per constant when the enum loads, then shared by every caller.
	 */
	private final List<AudioAsset>  coachAssets;

	/**
	 * Copies the varargs array into a list sized to its length, keeping argument order and any
	 * repeats; with no arguments the list would be empty.
	 */
	private DribblingCoachFeedbackSpecs(AudioAsset ...coachAsset) {
		this.coachAssets = new ArrayList<AudioAsset>(coachAsset.length);
		for (AudioAsset asset : coachAsset) {
			this.coachAssets.add(asset);
		}
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes what every
	 * later caller receives.
	 */
	public List<AudioAsset> getCoachAssets() {
		return this.coachAssets;
	}

	@Override
	public int getLowWatermark() {
		// Together with the high watermark, this covers every int value, so any value counts as
		// being in range for every constant.
		return Integer.MIN_VALUE;
	}

	@Override
	public int getHighWatermark() {
		return Integer.MAX_VALUE;
	}

}
