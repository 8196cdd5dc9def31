/*
 * Turns a DrillData's dribble count and intensity into integer scores, returning 0 when the data
 * is null.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.dradelio.ist.model.DrillData;

public class SkillTrainingScoreVisitor {

    private static final double INTENSITY_CONVERSION = 0.001953125;

    public static int getScoreForTotalDribbles(DrillData drillData){

        // Integer division, so 57 dribbles score 5.
        return (drillData != null) ? drillData.getDribbles() / 10 : 0;
    }

    public static int getScoreForDribbleIntensity(DrillData drillData){

        // Example: intensity 1024 gives 1024 × 0.001953125 × 2 = 4, with any fraction truncated by
        // the cast.
        return (drillData != null) ?
                (int) (drillData.getIntensity() * INTENSITY_CONVERSION * 2) : 0;

    }
}
