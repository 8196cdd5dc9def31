/*
 * Checks once, at the first tick where consumed time reaches the time left, whether the drill's
 * dribble count is under 60 percent of the goal, and returns that feedback if so.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;

public class TotalDribblesRule implements CoachDribblingRule {
	private static final int PERCENT_OF_DRIBBLES = 60;
	
	private final int neededDribble;
	
	private boolean active;	 	
	private final DrillData drillData;
	
	public TotalDribblesRule(DrillData drillData, SuccessMetrics successMetrics) {
		this.drillData = drillData;
		active = successMetrics != null && successMetrics.getNeededDribble() > 0;
		// The goal is scaled by ten, so a goal of 5 becomes 50.
		neededDribble = active ? successMetrics.getNeededDribble() * 10 : 0;
		
	}
	
	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public CoachFeedbackSpecs onTickEvent(long activityLimitLeft, long activityLimitConsumed) {
		if (active && activityLimitConsumed >= activityLimitLeft) {
			active = false;
			// Integer percent: with a goal of 50, 29 dribbles give 2900 / 50 = 58, which is below
			// 60, so the feedback is returned.
			if ((drillData.getDribbles() * 100 / neededDribble) < PERCENT_OF_DRIBBLES) {
				return DribblingCoachFeedbackSpecs.LessThan60PercentDribblesAtMiddle;
			}
		}
		return null;
	}

	@Override
	public CoachFeedbackSpecs onDribblingRecord(DribblingRecord dribblingRecord) {
		return null;
	}

}
