/*
 * Speaks feedback for each shot's backspin. The spin reading is divided by its denominator and
 * rounded to the nearest whole value, which picks both the spoken number and the feedback range.
 * Consecutive shots in the same range are counted, and every third one in a row swaps the ordinary
 * coaching line for a repeat line when one exists. Only shooting records drive it; the dribbling
 * and tick callbacks do nothing.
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

class ShotBackspinCoachDecorator extends AbstractCoachDecorator {
	
	private CoachFeedbackSpecs lastSpecs = null;
	private int repeatingRangeCounter = 0;
	private final DrillData drillData;
	private final Player player;
	private static final int MAX_NUMBER_OF_REPEATS = 3;

	public ShotBackspinCoachDecorator(DrillData drillData, Player player) {
		this.drillData = drillData;
		this.player = player;
	}
	
	@Override
	public void onDribblingRecord(DribblingRecord dribblingRecord) {
	}

	@Override
	public void onShootingRecord(ShootingRecord shootingRecord) {
		
		// Rounding rather than truncating decides which range a borderline reading falls into.
		final int shotBackspin = (int) Math.round(shootingRecord.getCurrentShotSpin() 
				/ FocusType.ShotBackspin.getDenominator());
		CoachFeedbackSpecs coachSpecs = CoachFeedbackRepository.lookup(DrillType.SkillTrainingShotBackspin, shotBackspin);
		final List<AudioAsset> assetsToPlay = new ArrayList<AudioAsset>();
		final AudioAsset valueAsset = AudioAsset.getMetric(shotBackspin);
		boolean hasRepeatingAudioAsset = false;
		CoachFeedbackSpecs repeatingCoach = null;		

		
		// A run counts only while lookups keep returning the same spec object, including null.
		if (lastSpecs == coachSpecs) {
			repeatingRangeCounter++;
		}
		else {
			repeatingRangeCounter = 1;
			lastSpecs = coachSpecs;
		}
		
		if (repeatingRangeCounter == MAX_NUMBER_OF_REPEATS) {
			repeatingCoach = CoachFeedbackRepository.lookupForRepeat(DrillType.SkillTrainingShotBackspin, shotBackspin);
			// Clearing both means the shot after a repeat starts at 1 again, so a repeat line can
			// play at most once per three shots.
			repeatingRangeCounter = 0;
			lastSpecs = null;
		}
		
		// add metric
		if (valueAsset != null) {
			assetsToPlay.add(valueAsset);
		}
		
		// add repeating asset
		if (repeatingCoach != null) {
			// If the repeat spec yields no asset, hasRepeatingAudioAsset stays false and the
			// ordinary range line is used instead.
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
			EventBus.fire(CoachEvent.say(drillData, player, assetsToPlay));
		}
		
	}

	@Override
	public void onActivityTick(long activityLimitTimeLeftMs, long consumedTimeMs) {
	}
	
}
