/*
 * Picks one coach voice clip to play after a workout and announces it after a short delay.
 * Dribbling drills and all other drills each build an ordered list of candidate clips from level
 * completion, personal best and pass or fail results computed by SuccessVisitor. onActivityResult
 * posts a task to the given Handler that fires a CoachEvent with only the first clip, so the order
 * in which clips are added sets their priority. playFeedback is the one-call entry point that
 * builds the decorator and triggers this at once.
 */
package com.dradelio.ist.decorator.coach;

import android.os.Handler;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.RequiredMetrics;
import com.dradelio.ist.model.specs.WorkoutResultCoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.ist.model.visitor.WorkoutScoreVisitor;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorkoutResultCoachDecorator {

	/**
	 * Delay in milliseconds before the chosen clip is announced, as used by Handler.postDelayed.
	 */
	private final static int COACH_FEEDBACK_DELAY = 1500;
	private final WorkoutContext ctx;
	/**
	 * Shared by every getRandomAsset call to pick one variant among equivalent clips.
	 */
	private final Random random = new Random();
	/**
	 * May be null; isTheBestBeaten then reports no personal best.
	 */
	private final DrillData bestData;
	/**
	 * Null means no level was completed, so no level clip is added.
	 */
	private final LevelType completedLevel;
	private final RequiredMetrics requiredMetrics;
	private final Handler handler;

	public WorkoutResultCoachDecorator(Handler handler, WorkoutContext ctx, DrillData bestData, LevelType completedLevel) {
		this.handler = handler;
		this.ctx = ctx;
		this.requiredMetrics = ctx.getRequiredMetrics();
		this.bestData = bestData;
		this.completedLevel = completedLevel;
	}

	// "onActivityResult" is bad name
	public void onActivityResult() {
		// Only WorkoutDribbling takes the dribbling path; every other drill type gets shooting
		// feedback.
		final List<AudioAsset> audioAssets = (ctx.getDrillData().getDrillType() == DrillType.WorkoutDribbling)?
				getDribblingFeedback() : getShootingFeedback();

		// An empty list means there were no records, and then nothing is posted.
		if (audioAssets != null && !audioAssets.isEmpty()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs later on the Handler's thread; only index 0 is spoken, so a
					// level-completion clip wins over a personal best, which wins over the rest.
					EventBus.fire(CoachEvent.say(ctx.getDrillData(), ctx.getPlayer(), audioAssets.get(0)));
				}
			}, COACH_FEEDBACK_DELAY);
		}
	}

	/**
	 * Returns an empty list when there are no dribbling records; otherwise the closing pass or
	 * fail clip is always added, so the list is never empty.
	 */
	private List<AudioAsset> getDribblingFeedback() {
		final ArrayList<DribblingRecord> dribblingRecords = ctx.getDribblingRecords();
		final double neededIntensity = requiredMetrics.getNeededIntensity();
		final List<AudioAsset> audioAssets = new ArrayList<AudioAsset>();
		final SuccessVisitor successVisitor;

		successVisitor = new SuccessVisitor(ctx.getDrillData(), ctx.getRequiredMetrics());

		if (!CollectionUtils.isEmpty(dribblingRecords)) {

			if (successVisitor.isPassed() && completedLevel != null) {
				final AudioAsset audioAsset = getCompletedLevelAudioAsset(completedLevel);
				if (audioAsset != null) audioAssets.add(audioAsset);
			}

			if (isTheBestBeaten()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.BallHandlingPersonalBestAcheived.getCoachAssets()));
			}

			// A zero intensity target selects the speed-and-control clip, a positive one the
			// power-and-control clip, and a negative one neither.
			if (neededIntensity == 0 && successVisitor.isControlPassed() && successVisitor.isDribblePassed()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.PassedSpeedAndControl.getCoachAssets()));
			}

			if (neededIntensity > 0 && successVisitor.isControlPassed() && successVisitor.isIntensityPassed()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.PassedPowerAndControl.getCoachAssets()));
			}

			// A control failure clip comes before the general failure clip, so it is the one
			// played if nothing ranks higher.
			if (!successVisitor.isControlPassed()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.FailControl.getCoachAssets()));
			}

			if (successVisitor.isPassed()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.BallHandlingDrillPassed.getCoachAssets()));
			} else {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.BallHandlingDrillFailed.getCoachAssets()));
			}
		}

		return audioAssets;
	}

	private List<AudioAsset> getShootingFeedback() {
		final ArrayList<ShootingRecord> shootingRecords = ctx.getShootingRecords();
		final List<AudioAsset> audioAssets = new ArrayList<AudioAsset>();
		final SuccessVisitor successVisitor;

		successVisitor = new SuccessVisitor(ctx.getDrillData(), ctx.getRequiredMetrics());

		if (!CollectionUtils.isEmpty(shootingRecords)) {

			// A null completedLevel is handled inside getCompletedLevelAudioAsset, which returns
			// null, so no level clip is added.
			if (successVisitor.isPassed()) {
				final AudioAsset audioAsset = getCompletedLevelAudioAsset(completedLevel);
				if (audioAsset != null) audioAssets.add(audioAsset);
			}

			if (isTheBestBeaten()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.ShootingPersonalBestAcheived.getCoachAssets()));
			}

			if (successVisitor.isPassed()) {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.ShootingDrillPassed.getCoachAssets()));
			} else {
				audioAssets.add(getRandomAsset(WorkoutResultCoachFeedbackSpecs.ShootingDrillFailed.getCoachAssets()));
			}
		}

		return audioAssets;
	}

	private AudioAsset getCompletedLevelAudioAsset(LevelType levelType) {
		AudioAsset asset = null;
		if (levelType != null) {
			// Levels other than these three produce no clip.
			switch (levelType) {
			case Playground:
				asset = getRandomAsset(WorkoutResultCoachFeedbackSpecs.PlaygroudLevelCompleted.getCoachAssets());
				break;
			case PrepStar:
				asset = getRandomAsset(WorkoutResultCoachFeedbackSpecs.PrepStarLevelCompleted.getCoachAssets());
				break;
			case CollegeStar:
				asset = getRandomAsset(WorkoutResultCoachFeedbackSpecs.CollegeStarLevelCompleted.getCoachAssets());
				break;
			}
		}
		return asset;
	}

	/**
	 * True only when a previous best exists, that best itself passed, and the current score is
	 * strictly higher; for example, 120 against a best of 120 is not beaten.
	 */
	private boolean isTheBestBeaten() {
		boolean beaten = false;
		if (bestData != null) {
			final SuccessVisitor bestDataSuccessVisitor = new SuccessVisitor(bestData);
			if (bestDataSuccessVisitor.isPassed()) {
				final int resultScore, bestScore;
				resultScore = WorkoutScoreVisitor.getScore(ctx.getDrillData());
				bestScore = WorkoutScoreVisitor.getScore(bestData);
				if (resultScore > bestScore) beaten = true;
			}
		}
		return beaten;
	}

	private AudioAsset getRandomAsset(List<AudioAsset> assets) {
		// Picks a uniform index in the range 0 to size minus 1, so a list of 3 yields index 0, 1
		// or 2; a null or empty list yields null.
		return (assets == null || assets.isEmpty())? null : assets.get(random.nextInt(assets.size()));
	}

	public static void playFeedback(Handler handler, WorkoutContext ctx, DrillData bestData, LevelType completedLevel) {
		new WorkoutResultCoachDecorator(handler, ctx, bestData, completedLevel).onActivityResult();
	}

}
