/*
 * Decides once per activity whether to give dribble feedback for control at or above goal with
 * power below goal. The rule starts active only when success metrics exist with positive needed
 * control and needed intensity; onTickEvent then judges the live drill values at the first tick
 * where consumed time reaches the time left, and dribbling records never trigger it.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

public class PassControlAndFailPowerAtTheMiddleDribbleRule implements CoachDribblingRule {
	
	private final DrillData drillData;
	private final int neededControl;
	private final int neededPower;
	
	private boolean active;	
	
	public PassControlAndFailPowerAtTheMiddleDribbleRule(DrillData drillData, SuccessMetrics successMetrics) {
		this.drillData = drillData;
		
		active = successMetrics != null && successMetrics.getNeededControl() > 0 && successMetrics.getNeededIntensity() > 0;
		if (active) {
			neededControl = successMetrics.getNeededControl();
			// Needed intensity is multiplied by the dribble-intensity denominator and truncated to
			// int before it is compared with drillData.getIntensity().
			neededPower = (int)(successMetrics.getNeededIntensity() * FocusType.DribbleIntensity.getDenominator());
		}
		else {
			neededControl = 0;
			neededPower = 0;
		}
	}
	
	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public CoachFeedbackSpecs onTickEvent(long activityLimitLeft, long activityLimitConsumed) {
		if (active && activityLimitConsumed >= activityLimitLeft) {
			// Switched off before the check, so the rule is judged only once, whether or not
			// feedback results.
			active = false;
			// if the Dribble Control is higher or equal than needed control and Dribble Power is lower than needed power,
			// then return this dribble feedback.
			if ((drillData.getControl() >= neededControl) && (drillData.getIntensity() < neededPower)) {
				return DribblingCoachFeedbackSpecs.PassControlAndFailPowerAtMiddle;
			}
		}
		return null;
	}

	@Override
	public CoachFeedbackSpecs onDribblingRecord(DribblingRecord dribblingRecord) {
		return null;
	}

}
