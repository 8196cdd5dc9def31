/*
 * Speaks its configured feedback once, the first time a tick reports less than eight seconds
 * remaining.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;

public class LastEightSecondsDribbleRule implements CoachDribblingRule {
    
    private static final int EIGHT_SECONDS = 8000;
    
    private boolean active = true;
    
    private final CoachFeedbackSpecs specs;
    
    public LastEightSecondsDribbleRule(final CoachFeedbackSpecs specs) {
        this.specs = specs;
    }
    
    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public CoachFeedbackSpecs onTickEvent(final long activityLimitLeft, final long activityLimitConsumed) {
        // After firing the rule stays inactive, so later ticks in the final seconds stay silent.
        if (active && activityLimitLeft < EIGHT_SECONDS) {
            active = false;
            return specs;
        }
        
        return null;
    }

    @Override
    public CoachFeedbackSpecs onDribblingRecord(final DribblingRecord record) {
        return null;
    }

}
