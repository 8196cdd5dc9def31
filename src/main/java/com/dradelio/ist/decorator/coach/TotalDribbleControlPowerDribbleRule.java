/*
 * Praises a player once when total dribbles, average dribble intensity and control all exceed
 * their goals. onTickEvent only stores the time left, and onDribblingRecord does the judging. The
 * first record that arrives while more than twelve seconds are left turns the rule off for good.
 * The rule also turns off after it fires.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

public class TotalDribbleControlPowerDribbleRule implements CoachDribblingRule {
	
	private static final int TWELVE_SECONDS = 12000;

	private final DrillData drillData;
	private final int neededControl;
	private final int neededPower;
	private final int neededDribble;
	
	private boolean active;	 	
	private long activityLimitLeft;
	
	public TotalDribbleControlPowerDribbleRule(DrillData drillData, SuccessMetrics successMetrics) {
		this.drillData = drillData;
		
		active = successMetrics != null && successMetrics.getNeededControl() > 0 && successMetrics.getNeededIntensity() > 0
				&& successMetrics.getNeededDribble() > 0;
		if (active) {
			neededControl = successMetrics.getNeededControl();
			neededPower = (int)(successMetrics.getNeededIntensity() * FocusType.DribbleIntensity.getDenominator());
			// Needed dribbles are stored times ten; for example, a goal of 5 is compared as 50
			// against the record's total.
			neededDribble = successMetrics.getNeededDribble() * 10;
		}
		else {
			neededControl = 0;
			neededPower = 0;
			neededDribble = 0;
		}
	}
	
	
	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public CoachFeedbackSpecs onTickEvent(long activityLimitLeft, long activityLimitConsumed) {
		// The time left is kept for onDribblingRecord. It stays 0 until the first tick, so records
		// that arrive before then are judged rather than turning the rule off.
		this.activityLimitLeft = activityLimitLeft;
		return null;
	}

	@Override
	public CoachFeedbackSpecs onDribblingRecord(DribblingRecord dribblingRecord) {
		if (active) {
			if (activityLimitLeft > 0 && activityLimitLeft > TWELVE_SECONDS) {
				active = false;
			} 
			else {
				// If num of dribbles is above needed dribbles, Dribble Power is above needed power and Dribble
				// Control is above needed control.
				if ((dribblingRecord.getTotalDribbles() > neededDribble) && 
						(dribblingRecord.getDribbleIntensityActivityAverage() > neededPower) &&
						(this.drillData.getControl() > neededControl)) {
					active = false;
					return DribblingCoachFeedbackSpecs.DribblesAndControlAndPowerAboveGoalFirst12Seconds;
				}
			}
		}
		return null;
	}

}
