/*
 * One dribbling feedback rule. The dribbling coach calls it only while isActive is true, and
 * treats a non-null spec as feedback to voice.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;

public interface CoachDribblingRule {

    boolean isActive();
    
    CoachFeedbackSpecs onDribblingRecord(DribblingRecord record);
    
    CoachFeedbackSpecs onTickEvent(long activityLimitLeft, long activityLimitConsumed);
    
}
