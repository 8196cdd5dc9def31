/*
 * Callbacks through which a running drill feeds timer ticks and dribbling or shooting records to a
 * coach.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;

public interface CoachDecorator {

    void onActivityTick(long activityLimitLeft, long activityLimitConsumed);

    void onDribblingRecord(DribblingRecord record);

    void onShootingRecord(ShootingRecord record);
    
}
