/*
 * Runs the same one-shot, twelve-second check as the control-and-power rule, but on dribble count
 * and average intensity only. Both goals are passed in and used as given, without scaling.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;

public class TotalDribblePowerDribbleRule implements CoachDribblingRule {

	private static final int TWELVE_SECONDS = 12000;

	private final int neededPower;
	private final int neededDribble;
	
	private boolean active;	 	
	private long activityLimitLeft;
	
	public TotalDribblePowerDribbleRule(DrillData drillData, int neededDribble, int neededPower) {
		// A goal of zero or less leaves the rule inactive from the start, so onDribblingRecord
		// never returns feedback.
		active = neededDribble > 0 && neededPower > 0;
		this.neededPower = neededPower;
		this.neededDribble = neededDribble;
	}
	
	
	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public CoachFeedbackSpecs onTickEvent(long activityLimitLeft, long activityLimitConsumed) {
		this.activityLimitLeft = activityLimitLeft;
		return null;
	}

	@Override
	public CoachFeedbackSpecs onDribblingRecord(DribblingRecord dribblingRecord) {
		if (active) {
			// Example: a record arriving with 15000 ms left turns the rule off; one arriving with
			// 9000 ms left and both totals above goal returns the feedback once.
			if (activityLimitLeft > 0 && activityLimitLeft > TWELVE_SECONDS) {
				active = false;
			} 
			else {
				// If num of dribbles is above needed dribbles and Dribble Power is above needed power.
				if ((dribblingRecord.getTotalDribbles() > neededDribble) && 
						(dribblingRecord.getDribbleIntensityActivityAverage() > neededPower)) {
					active = false;
					return DribblingCoachFeedbackSpecs.DribblesAndPowerAboveGoalFirst12Seconds;
				}
			}
		}
		return null;
	}

	

}
