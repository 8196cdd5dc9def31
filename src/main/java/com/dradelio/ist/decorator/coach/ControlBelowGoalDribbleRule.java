/*
 * Warns once, early in a drill, when the player's running control score is below the goal; after
 * the first twelve seconds the rule switches itself off.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;

public class ControlBelowGoalDribbleRule implements CoachDribblingRule {
    
    private static final int TWELVE_SECONDS = 12000;
    
    /**
     * Updated only by ticks. It stays 0 until the first tick, and while it is 0 no record can
     * trigger the warning.
     */
    private long activityLimitConsumed;
    
    private final DrillData drillData;

    private final int neededControl;
    
    private boolean active;
    
    /**
     * Inactive when there are no success metrics or the needed control is not positive.
     */
    public ControlBelowGoalDribbleRule(final DrillData drillData, final SuccessMetrics successMetrics) {
        this.drillData = drillData;
        active = successMetrics != null && successMetrics.getNeededControl() > 0;
        neededControl = successMetrics != null ? successMetrics.getNeededControl() : 0;
    }
    
    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public CoachFeedbackSpecs onTickEvent(final long activityLimitLeft, final long activityLimitConsumed) {
        this.activityLimitConsumed = activityLimitConsumed;
        return null;
    }

    @Override
    public CoachFeedbackSpecs onDribblingRecord(final DribblingRecord record) {
        if (active) {
            // Past the window the rule disables itself permanently without speaking.
            if (activityLimitConsumed > TWELVE_SECONDS) {
                active = false;
            } else {
                // Reads the drill's live control value, not anything in the record. Example:
                // needed 70, control 55, consumed 5000 ms fires and deactivates. A control of 0 is
                // treated as not yet measured and does not fire.
                final int control = drillData.getControl();
                
                if (activityLimitConsumed > 0 && activityLimitConsumed <= TWELVE_SECONDS && control > 0 && control < neededControl) {
                    active = false;
                    return DribblingCoachFeedbackSpecs.ControlBelowGoal;
                }
            }
        }
        
        return null;
    }

}
