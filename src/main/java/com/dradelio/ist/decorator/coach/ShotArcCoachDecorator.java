/*
 * Turns each shooting record into spoken coach feedback about shot arc. The arc reading is divided
 * by its denominator and selects both the spoken metric and a feedback range. The metric is
 * followed by one coach line. lastSpecs and repeatingRangeCounter carry state across shots, so
 * that the third shot in a row landing in the same range gets a repeat-specific line instead.
 * Dribbling records and ticks are ignored.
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

class ShotArcCoachDecorator extends AbstractCoachDecorator implements CoachDecorator {
	
	/**
	 * The range matched by the previous shot is compared by reference, so two shots with no
	 * matching range (null) also count as a repeat.
	 */
	private CoachFeedbackSpecs lastSpecs = null;
	private int repeatingRangeCounter = 0;
	private final DrillData drillData;
	private final Player player;
	private static final int MAX_NUMBER_OF_REPEATS = 3;
	
	public ShotArcCoachDecorator(DrillData drillData, Player player) {
		this.drillData = drillData;
		this.player = player;
	}
	
	@Override
	public void onDribblingRecord(DribblingRecord dribblingRecord) {
	}

	@Override
	public void onShootingRecord(ShootingRecord shootingRecord) {
		// The int cast truncates toward zero, unlike the rounding used for backspin.
		final int shotArc = (int) (shootingRecord.getCurrentShotArc() 
				/ FocusType.ShotArc.getDenominator());
		CoachFeedbackSpecs coachSpecs = CoachFeedbackRepository.lookup(DrillType.SkillTrainingShotArc, shotArc); 
		final List<AudioAsset> assetsToPlay = new ArrayList<AudioAsset>();
		final AudioAsset valueAsset = AudioAsset.getMetric(shotArc);
		boolean hasRepeatingAudioAsset = false;
		CoachFeedbackSpecs repeatingCoach = null;		

		
		if (lastSpecs == coachSpecs) {
			repeatingRangeCounter++;
		}
		else {
			repeatingRangeCounter = 1;
			lastSpecs = coachSpecs;
		}
		
		// Example: ranges A, A, A give counts 1, 2, 3, so the third shot takes the repeat lookup;
		// resetting to 0 and null makes a fourth A start again at 1.
		if (repeatingRangeCounter == MAX_NUMBER_OF_REPEATS) {
			repeatingCoach = CoachFeedbackRepository.lookupForRepeat(DrillType.SkillTrainingShotArc, shotArc);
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
		
		// The ordinary range line is added only when no repeat line was found, so at most one
		// coach line follows the metric.
		if (!hasRepeatingAudioAsset && coachSpecs != null) {
			AudioAsset audio = getRandomAsset(coachSpecs.getCoachAssets());
			if (audio != null) {
				assetsToPlay.add(audio);
			}
		}
		
		// fire audio assets
		if (!assetsToPlay.isEmpty()) {
			EventBus.fire(CoachEvent.say(drillData, player, assetsToPlay));
		}
	}

	@Override
	public void onActivityTick(long activityLimitTimeLeftMs, long consumedTimeMs) {
	}

}
