/*
 * Checks dribble power once, at the halfway point of the drill, and speaks when it falls short of
 * the goal.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;

public class FailPowerAtTheMiddleDribbleRule implements CoachDribblingRule {

    private final DrillData drillData;
    
    private final int neededPower;
    
    private boolean active;
    
    public FailPowerAtTheMiddleDribbleRule(final DrillData drillData, final int neededPower) {
        this.drillData = drillData;
        // A non-positive power goal leaves the rule inactive from the start.
        active = neededPower > 0;
        this.neededPower = neededPower;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public CoachFeedbackSpecs onTickEvent(final long activityLimitLeft, final long activityLimitConsumed) {
        // Consumed time reaching remaining time marks the middle of the drill. Example: in a 30 s
        // drill, 15000 consumed against 15000 left triggers the check. The rule then deactivates
        // whether or not the power was enough.
        if (active && activityLimitConsumed >= activityLimitLeft) {
            active = false;
            final int power = drillData.getIntensity();
            
            if (power < neededPower) {
                return DribblingCoachFeedbackSpecs.FailPowerAtMiddle;
            }
        }
        
        return null;
    }

    @Override
    public CoachFeedbackSpecs onDribblingRecord(final DribblingRecord record) {
        return null;
    }

}
