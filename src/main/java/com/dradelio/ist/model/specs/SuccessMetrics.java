/*
 * Holds fixed pass thresholds for each drill at each level, one constant per pairing, named as the
 * workout type and the level joined by an underscore. The static valueOf(WorkoutType, LevelType)
 * rebuilds that name from its two arguments and resolves it through the enum's own name lookup, so
 * adding a pairing only takes a constant with a matching name. Speed rows fill control and
 * dribble, power rows also fill intensity, and shooting rows fill total shots, shot accuracy and
 * time, leaving the other values at zero. Callers read the values through the RequiredMetrics
 * getters.
 */
package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;

/**
 * Every constant's last six constructor arguments are, in order, control, intensity, dribble,
 * total shots, shot accuracy and time.
 */
public enum SuccessMetrics implements RequiredMetrics {

    /*
     * Speed
     */
    DominantHandSpeed_Playground(WorkoutType.DominantHandSpeed,
            LevelType.Playground, 80, 0.0d, 60, 0, 0, 0d),
    WeakHandSpeed_Playground(WorkoutType.WeakHandSpeed,
            LevelType.Playground, 80, 0.0d, 60, 0, 0, 0d),
    CrossoverSpeed_Playground(WorkoutType.CrossoverSpeed, LevelType.Playground,
            80, 0.0d, 35, 0, 0, 0d),
    BehindTheBackSpeed_Playground(WorkoutType.BehindTheBackSpeed,
            LevelType.Playground, 80, 0.0d, 30, 0, 0, 0d),
    TwoBallSpeed_Playground(WorkoutType.TwoBallSpeed, LevelType.Playground, 80,
            0.0d, 40, 0, 0, 0d),

    /**
     * The PrepStar speed block adds Figure8Speed and TwoBallVSpeed, which have no Playground row,
     * so valueOf returns null for those drills at Playground.
     */
    DominantHandSpeed_PrepStar(WorkoutType.DominantHandSpeed,
            LevelType.PrepStar, 90, 0.0d, 90, 0, 0, 0d),
    WeakHandSpeed_PrepStar(WorkoutType.WeakHandSpeed, LevelType.PrepStar, 90,
            0.0d, 90, 0, 0, 0d),
    CrossoverSpeed_PrepStar(WorkoutType.CrossoverSpeed, LevelType.PrepStar,
            90, 0.0d, 75, 0, 0, 0d),
    BehindTheBackSpeed_PrepStar(WorkoutType.BehindTheBackSpeed,
            LevelType.PrepStar, 90, 0.0d, 60, 0, 0, 0d),
    Figure8Speed_PrepStar(WorkoutType.Figure8Speed, LevelType.PrepStar, 90,
            0.0d, 70, 0, 0, 0d),
    TwoBallVSpeed_PrepStar(WorkoutType.TwoBallVSpeed, LevelType.PrepStar, 90,
            0.0d, 60, 0, 0, 0d),
    TwoBallSpeed_PrepStar(WorkoutType.TwoBallSpeed, LevelType.PrepStar, 90,
            0.0d, 75, 0, 0, 0d),

    /**
     * Within each speed drill the dribble figure rises with level, for example CrossoverSpeed goes
     * 35, 75, 110, 130 from Playground to Pro, while control is the same for every speed row of a
     * level: 80, 90, 95, 97.
     */
    DominantHandSpeed_CollegeStar(WorkoutType.DominantHandSpeed,
            LevelType.CollegeStar, 95, 0.0d, 130, 0, 0, 0d),
    WeakHandSpeed_CollegeStar(WorkoutType.WeakHandSpeed,
            LevelType.CollegeStar, 95, 0.0d, 120, 0, 0, 0d),
    CrossoverSpeed_CollegeStar(WorkoutType.CrossoverSpeed,
            LevelType.CollegeStar, 95, 0.0d, 110, 0, 0, 0d),
    BehindTheBackSpeed_CollegeStar(WorkoutType.BehindTheBackSpeed,
            LevelType.CollegeStar, 95, 0.0d, 95, 0, 0, 0d),
    Figure8Speed_CollegeStar(WorkoutType.Figure8Speed, LevelType.CollegeStar,
            95, 0.0d, 100, 0, 0, 0d),
    TwoBallVSpeed_CollegeStar(WorkoutType.TwoBallVSpeed,
            LevelType.CollegeStar, 95, 0.0d, 95, 0, 0, 0d),
    TwoBallSpeed_CollegeStar(WorkoutType.TwoBallSpeed, LevelType.CollegeStar,
            95, 0.0d, 120, 0, 0, 0d),

    DominantHandSpeed_Pro(WorkoutType.DominantHandSpeed, LevelType.Pro, 97,
            0.0d, 150, 0, 0, 0d),
    WeakHandSpeed_Pro(WorkoutType.WeakHandSpeed, LevelType.Pro, 97, 0.0d, 150,
            0, 0, 0d),
    CrossoverSpeed_Pro(WorkoutType.CrossoverSpeed, LevelType.Pro, 97, 0.0d,
            130, 0, 0, 0d),
    BehindTheBackSpeed_Pro(WorkoutType.BehindTheBackSpeed, LevelType.Pro, 97,
            0.0d, 110, 0, 0, 0d),
    Figure8Speed_Pro(WorkoutType.Figure8Speed, LevelType.Pro, 97, 0.0d, 120,
            0, 0, 0d),
    TwoBallVSpeed_Pro(WorkoutType.TwoBallVSpeed, LevelType.Pro, 97, 0.0d, 110,
            0, 0, 0d),
    TwoBallSpeed_Pro(WorkoutType.TwoBallSpeed, LevelType.Pro, 97, 0.0d, 135,
            0, 0, 0d),

    /*
     * Power
     */

    DominantHandPower_CollegeStar(WorkoutType.DominantHandPower,
            LevelType.CollegeStar, 90, 4.0d, 80, 0, 0, 0d),
    /**
     * Power rows exist only for CollegeStar and Pro, and FrontCrossoverPower, BehindTheBackPower
     * and the two two-ball power drills only for Pro, so valueOf gives null for every other power
     * pairing; intensity is 4.0 at CollegeStar and 5.5 at Pro.
     */
    DominantHandPower_Pro(WorkoutType.DominantHandPower, LevelType.Pro, 97,
            5.5d, 90, 0, 0, 0d),
    WeakHandPower_CollegeStar(WorkoutType.WeakHandPower, LevelType.CollegeStar,
            90, 4.0d, 80, 0, 0, 0d),
    WeakHandPower_Pro(WorkoutType.WeakHandPower, LevelType.Pro, 97, 5.5d, 90,
            0, 0, 0d),
    FrontCrossoverPower_Pro(WorkoutType.FrontCrossoverPower, LevelType.Pro, 97,
            5.5d, 75, 0, 0, 0d),
    BehindTheBackPower_Pro(WorkoutType.BehindTheBackPower, LevelType.Pro, 97,
            5.5d, 60, 0, 0, 0d),
    TwoBallVPower_Pro(WorkoutType.TwoBallVPower, LevelType.Pro, 97, 5.5d, 60,
            0, 0, 0d),
    TwoBallPower_Pro(WorkoutType.TwoBallPower, LevelType.Pro, 97, 5.5d, 100,
            0, 0, 0d),

    /*
     * Shooting
     */

    StandStill15ft_Playground(WorkoutType.StandStill15ft, LevelType.Playground,
            0, 0.0d, 0, 10, 40, 0.90d),
    /**
     * Shooting rows leave control, intensity and dribble at zero; StandStill20ft starts at
     * PrepStar and OffTheMove20ft at CollegeStar, so lower levels have no row for them.
     */
    OffTheMove15ft_Playground(WorkoutType.OffTheMove15ft,
            LevelType.Playground, 0, 0.0d, 0, 10, 40, 0.90d),

    StandStill15ft_PrepStar(WorkoutType.StandStill15ft, LevelType.PrepStar, 0,
            0.0d, 0, 10, 50, 0.85d),
    OffTheMove15ft_PrepStar(WorkoutType.OffTheMove15ft, LevelType.PrepStar, 0,
            0.0d, 0, 10, 50, 0.85d),
    StandStill20ft_PrepStar(WorkoutType.StandStill20ft, LevelType.PrepStar, 0,
            0.0d, 0, 10, 50, 0.85d),

    StandStill15ft_CollegeStar(WorkoutType.StandStill15ft,
            LevelType.CollegeStar, 0, 0.0d, 0, 10, 70, 0.75d),
    OffTheMove15ft_CollegeStar(WorkoutType.OffTheMove15ft,
            LevelType.CollegeStar, 0, 0.0d, 0, 10, 70, 0.75d),
    StandStill20ft_CollegeStar(WorkoutType.StandStill20ft,
            LevelType.CollegeStar, 0, 0.0d, 0, 10, 60, 0.75d),
    OffTheMove20ft_CollegeStar(WorkoutType.OffTheMove20ft,
            LevelType.CollegeStar, 0, 0.0d, 0, 10, 60, 0.80d),

    /**
     * Pro shooting rows raise total shots from 10 to 20.
     */
    StandStill15ft_Pro(WorkoutType.StandStill15ft, LevelType.Pro, 0, 0.0d, 0,
            20, 95, 0.70d),
    OffTheMove15ft_Pro(WorkoutType.OffTheMove15ft, LevelType.Pro, 0, 0.0d, 0,
            20, 90, 0.75d),
    StandStill20ft_Pro(WorkoutType.StandStill20ft, LevelType.Pro, 0, 0.0d, 0,
            20, 95, 0.75d),
    OffTheMove20ft_Pro(WorkoutType.OffTheMove20ft, LevelType.Pro, 0, 0.0d, 0,
            20, 70, 0.75d);

    private final WorkoutType workoutType;
    private final LevelType levelType;
    private final int neededControl;
    private final double neededIntensity;
    private final int neededDribble;
    private final int neededTotalShots;
    private final int neededShotAccuracy;
    private final double neededTime;

    /**
     * Runs once per constant while the enum class initialises, storing each argument unchanged.
     */
    SuccessMetrics(WorkoutType workoutType, LevelType levelType,
                   int neededControl, double neededIntensity, int neededDribble,
                   int neededTotalShots, int neededShotAccuracy, double neededTime) {

        this.workoutType = workoutType;
        this.levelType = levelType;
        this.neededControl = neededControl;
        this.neededIntensity = neededIntensity;
        this.neededDribble = neededDribble;
        this.neededTotalShots = neededTotalShots;
        this.neededShotAccuracy = neededShotAccuracy;
        this.neededTime = neededTime;
    }

    /**
     * Looks up the row for a drill and level, returning null instead of throwing when none
     * matches. The lookup depends on toString() of both arguments producing exactly the text used
     * in these constant names; if they yield "CrossoverSpeed" and "PrepStar", the built name
     * "CrossoverSpeed_PrepStar" returns the row whose dribble value is 75, while a pairing with no
     * row, such as Figure8Speed with Playground, returns null.
     */
    public static SuccessMetrics valueOf(WorkoutType workoutType,
                                         LevelType levelType) {
        SuccessMetrics result = null;
        try {
            // Enum.valueOf(String) throws IllegalArgumentException for an unknown name, and a null
            // argument makes toString() throw NullPointerException; the catch swallows both, so
            // callers must check the result for null rather than expect an exception.
            result = SuccessMetrics.valueOf(workoutType.toString() + "_"
                    + levelType.toString());
        } catch (Exception e) {
            // no metrics for this combination; return null
        }

        return result;
    }

    /**
     * The RequiredMetrics getters return the stored values unchanged, which is zero for every kind
     * of value a row does not fill.
     */
    @Override
    public int getNeededControl() {
        return neededControl;
    }

    @Override
    public double getNeededIntensity() {
        return neededIntensity;
    }

    @Override
    public int getNeededDribble() {
        return neededDribble;
    }

    @Override
    public int getNeededTotalShots() {
        return neededTotalShots;
    }

    @Override
    public int getNeededShotAccuracy() {
        return neededShotAccuracy;
    }

    @Override
    public double getNeededTime() {
        return neededTime;
    }

    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    public LevelType getLevelType() {
        return levelType;
    }
}
