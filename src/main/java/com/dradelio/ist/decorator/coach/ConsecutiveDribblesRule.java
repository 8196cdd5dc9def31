/*
 * Announces consecutive-dribble milestones as the current streak climbs, once per milestone per
 * climb.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

public class ConsecutiveDribblesRule implements CoachDribblingRule {
    
    /**
     * The milestone last reached; 0 means none.
     */
    private int currentLevel = 0;
    
    /**
     * Set once from the drill's focus types and never changed afterwards.
     */
    private boolean active;
    
    public ConsecutiveDribblesRule(final DrillData drillData) {
        active = drillData.getFocusTypes().contains(FocusType.ConsecutiveDribbles);
    }
    
    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public CoachFeedbackSpecs onTickEvent(final long activityLimitLeft, final long activityLimitConsumed) {
        return null;
    }

    @Override
    public CoachFeedbackSpecs onDribblingRecord(final DribblingRecord record) {
        if (active) {
            final int currentConsecutiveDribbles = record.getCurrentConsecutiveDribbles();
            // The streak is divided by 10 before being bucketed. Example: 260 consecutive dribbles
            // gives 26, which falls in the 25 bucket; anything under 250 gives bucket 0.
            int current = currentConsecutiveDribbles / 10;
            int next = 0;
            
            if (current >= 25 && current < 50) next = 25;
            else if (current >= 50 && current < 100) next = 50;
            else if (current >= 100 && current < 150) next = 100;
            else if (current >= 150 && current < 200) next = 150;
            else if (current >= 200 && current < 250) next = 200;
            else if (current >= 250) next = 250;
            
            // Feedback only fires on a climb. Every non-zero bucket has a case below, so reaching
            // this branch always returns.
            if (next > currentLevel) {
                currentLevel = next;

                switch (currentLevel) {
                    case 25: return DribblingCoachFeedbackSpecs.ConsDribbles25Reached;
                    case 50: return DribblingCoachFeedbackSpecs.ConsDribbles50Reached;
                    case 100: return DribblingCoachFeedbackSpecs.ConsDribbles100Reached;
                    case 150: return DribblingCoachFeedbackSpecs.ConsDribbles150Reached;
                    case 200: return DribblingCoachFeedbackSpecs.ConsDribbles200Reached;
                    case 250: return DribblingCoachFeedbackSpecs.ConsDribbles250Reached;
                }
            }
            
            // Reached only when the bucket stayed level or dropped. When the streak breaks and the
            // bucket falls to 0, the level resets, so climbing back announces the milestone again.
            currentLevel = next;
        }
        
        return null;
    }

}
