/*
 * Gives spoken feedback on shot release time, which the code treats as shot speed. The raw
 * release-time reading selects the feedback range. The spoken metric divides that reading by the
 * release-time denominator first and builds the asset through getMetricAsset. The counter works
 * the same way as in the other shot decorators: three shots in a row in one range bring a repeat
 * line, after which the count starts over.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.specs.CoachFeedbackRepository;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class ShotSpeedCoachDecorator extends AbstractCoachDecorator {

	private CoachFeedbackSpecs lastSpecs;
	private int repeatingRangeCounter = 0;
	/**
	 * Read once at construction and reused for every shot.
	 */
	private final double releaseTimeDenominator = FocusType.ReleaseTime.getDenominator();
	private final DrillData drillData;
	private final Player player;
	private static final int MAX_NUMBER_OF_REPEATS = 3;
	
	public ShotSpeedCoachDecorator(DrillData drillData, Player player) {
		lastSpecs = null;
		this.drillData = drillData;
		this.player = player;
	}

	@Override
	public void onDribblingRecord(DribblingRecord dribblingRecord) {
	}

	@Override
	public void onShootingRecord(ShootingRecord shootingRecord) {
		// The reading is used unscaled for both lookups, so range boundaries are in raw
		// release-time units.
		final int shotSpeed = shootingRecord.getCurrentShotReleaseTime();
		CoachFeedbackSpecs coachSpecs = CoachFeedbackRepository.lookup(DrillType.SkillTrainingShotSpeed, shotSpeed);
		final List<AudioAsset> assetsToPlay = new ArrayList<AudioAsset>();
		final AudioAsset valueAsset = getShotSpeedAudioAsset(shotSpeed);
		boolean hasRepeatingAudioAsset = false;
		CoachFeedbackSpecs repeatingCoach = null;		

		
		if (lastSpecs == coachSpecs) {
			repeatingRangeCounter++;
		}
		else {
			repeatingRangeCounter = 1;
			lastSpecs = coachSpecs;
		}
		
		// Example: ranges B, B, C, C, C count 1, 2, 1, 2, 3, so only the fifth shot gets the
		// repeat lookup.
		if (repeatingRangeCounter == MAX_NUMBER_OF_REPEATS) {
			repeatingCoach = CoachFeedbackRepository.lookupForRepeat(DrillType.SkillTrainingShotSpeed, shotSpeed);
			repeatingRangeCounter = 0;
			lastSpecs = null;
		}
		
		// add metric
		if (valueAsset != null) {
			assetsToPlay.add(valueAsset);
		}
		
		// add repeating asset
		if (repeatingCoach != null) {
			AudioAsset audioAsset = getRandomAsset(repeatingCoach.getCoachAssets());
			if (audioAsset != null) {
				hasRepeatingAudioAsset = true;
				assetsToPlay.add(audioAsset);
			}
		}
		
		// if coach has no repeating asset, choose any coaching audio asset
		if (!hasRepeatingAudioAsset && coachSpecs != null) {
			AudioAsset audio = getRandomAsset(coachSpecs.getCoachAssets());
			if (audio != null) {
				assetsToPlay.add(audio);
			}
		}
		
		// fire audio assets
		if (!assetsToPlay.isEmpty()) {
			// Nothing is fired when neither a metric nor a coach line was found.
			EventBus.fire(CoachEvent.say(drillData, player, assetsToPlay));
		}
	}

	private AudioAsset getShotSpeedAudioAsset(int shotSpeed) {
		// Dividing an int by a double keeps the fraction, so the spoken value is not truncated as
		// it would be with int division.
		final double shotSpeedValue = (shotSpeed / releaseTimeDenominator);
		return getMetricAsset(shotSpeedValue, 2);
	}

	@Override
	public void onActivityTick(long activityLimitTimeLeftMs, long consumedTimeMs) {
	}
}
