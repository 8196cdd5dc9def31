/*
 * Computes integer drill scores from drill data and per-shot shooting records, plus progress
 * percentages against feedback ranges. getScore dispatches on training type, then on the
 * combination of focus types, and sums the per-focus scores; getScoreForFocusType gives the same
 * per-focus scores one at a time. Shooting scores count accurate shots and score arc and release
 * time per record, while dribbling scores count total dribbles and a capped intensity.
 */
package com.dradelio.ist.visitor;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ReleaseTimeFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;

public class ScoreVisitor
{

    private static final double MAX_INTENSITY = 10.0d;
    /**
     * Raw intensity is multiplied by this factor (divided by 512), then weighted, then capped at
     * MAX_INTENSITY.
     */
    private static final double INTENSITY_CONVERSION = 1d / 512d;

    public static int getScore(DrillData drillData, ArrayList<ShootingRecord> records)
    {
        int r = 0;

        TrainingType trainingType = drillData.getTrainingType();

        if (trainingType == TrainingType.Shooting)
        {
            r = getShootingScoreFromPlayerData(drillData, records);
        }
        else if (trainingType == TrainingType.BallHandling)
        {
            r = getDribblingScoreFromPlayerData(drillData);
        }

        return r;
    }

    private static int getShootingScoreFromPlayerData(DrillData drillData, ArrayList<ShootingRecord> records)
    {
        int r = 0;

        if (drillData != null)
        {
            // The checks run in order: release time with accuracy wins over arc with accuracy, and
            // a drill whose focus set lacks ShotAccuracy scores 0 here.
            if (drillData.getFocusTypes().contains(FocusType.ReleaseTime)
                    && drillData.getFocusTypes().contains(FocusType.ShotAccuracy))
            {
                r = getScoreForAccuracyAndTime(drillData, records);
            }
            else if (drillData.getFocusTypes().contains(FocusType.ShotAccuracy)
                    && drillData.getFocusTypes().contains(FocusType.ShotArc))
            {
                r = getScoreForAccuracyAndArc(drillData, records);
            }
            else if (drillData.getFocusTypes().contains(FocusType.ShotAccuracy))
            {
                r = getScoreForShotAccuracy(drillData, records);
            }
        }

        return r;
    }

    private static int getDribblingScoreFromPlayerData(DrillData drillData)
    {
        int r = 0;

        if (drillData != null)
        {
            // Intensity is scored only together with total dribbles, so a drill focusing on
            // intensity alone scores 0 through getScore.
            if (drillData.getFocusTypes().contains(FocusType.TotalDribbles)
                    && drillData.getFocusTypes().contains(FocusType.DribbleIntensity))
            {
                r = getScoreForTotalDribbles(drillData) + getScoreForDribbleIntensity(drillData);
            }
            else if (drillData.getFocusTypes().contains(FocusType.TotalDribbles))
            {
                r = getScoreForTotalDribbles(drillData);
            }
        }

        return r;
    }

    public static int getScoreForTotalDribbles(DrillData drillData)
    {
        int r = 0;

        if(drillData != null)
        {
            // Integer division gives one point per ten dribbles, so 47 dribbles score 4.
            r = drillData.getDribbles() / 10;
        }

        return r;
    }

    public static int getScoreForDribbleIntensity(DrillData drillData)
    {
        int r = 0;

        if(drillData != null)
        {
            double weight = 1.5d;

            int converted = drillData.getIntensity();

            // Worked example: an intensity of 2048 gives 2048/512 = 4, times 1.5 = 6. A non-speed
            // workout then scores 12, and a speed workout halves it to 3 and scores 6. The cap of
            // 10 keeps the score at 20 or below.
            double intensity = converted * INTENSITY_CONVERSION * weight;

            intensity = Math.min(intensity, MAX_INTENSITY);

            WorkoutType workoutType = drillData.getWorkoutType();

            // speed workouts count at half intensity
            if (workoutType == WorkoutType.DominantHandSpeed
                    || workoutType == WorkoutType.WeakHandSpeed
                    || workoutType == WorkoutType.TwoBallSpeed)
            {
                intensity = intensity / 2d;
            }

            // The value is doubled and then truncated toward zero, so 3.9 becomes 7.
            r = (int) (2 * intensity);
        }
        return r;
    }

    public static int getScoreForReleaseTime(ArrayList<ShootingRecord> records)
    {
        int r = 0;

        for (ShootingRecord record : records)
        {
            // Raw release times are divided by 1000 before tiering, so a raw 750 becomes 0.75 and
            // scores 2. The per-record scores are summed, and the total can be negative.
            double releaseTime = record.getCurrentShotReleaseTime() / 1000d;
            r += getScoreForSingleReleaseTime(releaseTime);
        }

        return r;
    }

    public static int getScoreForShotAccuracy(DrillData drillData, ArrayList<ShootingRecord> records)
    {
        int r = 0;

        if (drillData != null && !CollectionUtils.isEmpty(records))
        {
            // Gives ten points per accurate shot, so 3 accurate shots give 30. The shot count
            // comes from drillData; the records only decide whether any score is given.
            r = 10 * drillData.getAccurateShots();
        }

        return r;
    }

    public static int getScoreForShotArc(ArrayList<ShootingRecord> records)
    {
        int r = 0;

        if (records != null)
        {
            for (ShootingRecord record : records)
            {
                r += getArcScoreForShootingRecord(record);
            }
        }

        return r;
    }

    public static int getArcScoreForShootingRecord(ShootingRecord record)
    {
        int r = 0;

        if (record != null)
        {
            double arcDivider = FocusType.ShotArc.getDenominator();

            // The raw arc is scaled by the ShotArc denominator. A scaled arc of 45 falls in the 42
            // to 48 band and scores 5, while anything below 38 or above 52 scores 0.
            double arc = record.getCurrentShotArc() / arcDivider;

            if (arc >= 38 && arc < 42)
            {
                r = 2;
            }
            else if (arc >= 42 && arc <= 48)
            {
                r = 5;
            }
            else if (arc > 48 && arc <= 52)
            {
                r = 2;
            }
            else
            {
                r = 0;
            }
        }

        return r;
    }

    public static int getScoreForAccuracyAndArc(DrillData drillData, ArrayList<ShootingRecord> records)
    {
        return getScoreForShotAccuracy(drillData, records) + getScoreForShotArc(records);
    }

    private static int getScoreForAccuracyAndTime(DrillData drillData, ArrayList<ShootingRecord> records)
    {
        return getScoreForShotAccuracy(drillData, records) + getScoreForReleaseTime(records);
    }

    public static double getProgressPercentage(FocusType focusType, int overallResult)
    {
        double r = 0;

        FeedbackSpecs bState = FeedbackRepository.lookup(focusType, overallResult);


        // Total dribbles ignores the looked-up spec, and overallResult / 10 is integer division
        // before widening, so 95 gives 9.0.
        if(focusType == FocusType.TotalDribbles)
        {
            r = overallResult / 10;
        }
        else
        {

            if (bState != null)
            {
                if (focusType == FocusType.ReleaseTime)
                {
                    // Release time is measured down from the Slow low watermark, so a smaller
                    // result gives a larger percentage. Both branches scale the fraction of the
                    // total range by 80 rather than 100, and a missing spec leaves the result at
                    // 0.
                    r = (double) (ReleaseTimeFeedbackSpecs.Slow.getLowWatermark() - overallResult) / bState.getTotalRange() * 100.0 * 0.8;
                }
                else
                {
                    r = (double) overallResult / bState.getTotalRange() * 100.0 * 0.8;
                }
            }
        }

        return r;
    }

    public static int getReleaseTimeScoreForShootingRecord(ShootingRecord shootingRecord)
    {
        return getScoreForSingleReleaseTime(shootingRecord.getCurrentShotReleaseTime()/1000d);
    }

    /**
     * At the boundaries, exactly 0.7 scores 3, exactly 0.8 drops to 1, and 1.0 or more scores -2.
     */
    private static int getScoreForSingleReleaseTime(double releaseTime)
    {
        int r = 0;

        if (releaseTime <= 0.7)
        {
            r = 3;
        }
        else if (releaseTime < 0.8)
        {
            r = 2;
        }
        else if (releaseTime < 0.85)
        {
            r = 1;
        }
        else if (releaseTime < 0.95)
        {
            r = 0;
        }
        else if (releaseTime < 1.0)
        {
            r = -1;
        }
        else
        {
            r = -2;
        }

        return r;
    }

    public static int getScoreForFocusType(DrillData drillData, ArrayList<ShootingRecord> records, FocusType focusType)
    {
        int r = 0;

        // Focus types with no case here score 0.
        switch (focusType)
        {
            case ReleaseTime:
                r = getScoreForReleaseTime(records);
                break;

            case ShotAccuracy:
                r = getScoreForShotAccuracy(drillData, records);
                break;

            case ShotArc:
                r = getScoreForShotArc(records);
                break;

            case DribbleIntensity:
                r = getScoreForDribbleIntensity(drillData);
                break;

            case TotalDribbles:
                r = getScoreForTotalDribbles(drillData);
                break;
        }

        return r;
    }
}
