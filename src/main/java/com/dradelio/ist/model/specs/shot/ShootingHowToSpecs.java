/*
 * Holds the illustrated how-to steps for each shooting workout. Each constant binds a WorkoutType
 * to an ordered array of steps, and each step pairs an image resource id with a description string
 * resource id. The varargs passed to the constructor become the stored array directly. getSteps
 * returns that array and exposes the private Step class only through the HowToSpecs.Step
 * interface. Step counts differ per workout, from one to four.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.HowToSpecs;
import com.dradelio.ist.model.type.WorkoutType;

public enum ShootingHowToSpecs implements HowToSpecs
{
    DHS(
            WorkoutType.DominantHandSpeed,
            new Step(0, 0),
            new Step(0, 0)
        ),

    WHS(
            WorkoutType.WeakHandSpeed,
            new Step(0, 0)
        ),

    /**
     * The 15 ft and 20 ft variants share description texts and differ in their drawables. Every 15
     * ft workout starts with sod_14_1 and every 20 ft one with sod_20_1. Images such as sss_14_2
     * repeat within one sequence, so one picture can illustrate several steps.
     */
    SSOP15ft(
            WorkoutType.StandStill15ft,
            new Step(R.drawable.sod_14_1, R.string.howTo_standStillOffPass1),
            new Step(R.drawable.sss_14_2, R.string.howTo_standStillOffPass2),
            new Step(R.drawable.sss_20_3, R.string.howTo_standStillOffPass3),
            new Step(R.drawable.sss_14_2, R.string.howTo_standStillOffPass4)
        ),

    SSOP20ft(
            WorkoutType.StandStill20ft,
            new Step(R.drawable.sod_20_1, R.string.howTo_standStillOffPass1),
            new Step(R.drawable.sss_20_2, R.string.howTo_standStillOffPass2),
            new Step(R.drawable.sss_20_3, R.string.howTo_standStillOffPass3),
            new Step(R.drawable.sss_20_2, R.string.howTo_standStillOffPass4)
        ),

    CSOM15ft(
            WorkoutType.OffTheMove15ft,
            new Step(R.drawable.sod_14_1, R.string.howTo_catchShootOffMove1),
            new Step(R.drawable.sod_14_1, R.string.howTo_catchShootOffMove2),
            new Step(R.drawable.som_14_2, R.string.howTo_catchShootOffMove3),
            new Step(R.drawable.som_14_2, R.string.howTo_catchShootOffMove4)
        ),

    CSOM20ft(
            WorkoutType.OffTheMove20ft,
            new Step(R.drawable.sod_20_1, R.string.howTo_catchShootOffMove1),
            new Step(R.drawable.som_20_2, R.string.howTo_catchShootOffMove2),
            new Step(R.drawable.som_20_2, R.string.howTo_catchShootOffMove3),
            new Step(R.drawable.som_20_2, R.string.howTo_catchShootOffMove4)
        ),

    CSOD15ft(
            WorkoutType.OffTheDribble15ft,
            new Step(R.drawable.sod_14_1, R.string.howTo_catchShootOffDribble1),
            new Step(R.drawable.sod_14_2, R.string.howTo_catchShootOffDribble2),
            new Step(R.drawable.sod_14_2, R.string.howTo_catchShootOffDribble3),
            new Step(R.drawable.sod_14_2, R.string.howTo_catchShootOffDribble4)
        ),

    CSOD20ft(
            WorkoutType.OffTheDribble20ft,
            new Step(R.drawable.sod_20_1, R.string.howTo_catchShootOffDribble1),
            new Step(R.drawable.sod_20_2, R.string.howTo_catchShootOffDribble2),
            new Step(R.drawable.sod_20_2, R.string.howTo_catchShootOffDribble3),
            new Step(R.drawable.sod_20_2, R.string.howTo_catchShootOffDribble4)
        );


    private final WorkoutType workoutType;
    /**
     * Keeps the steps in the order written in each constant. getSteps returns this array itself
     * rather than a copy, so all callers share it.
     */
    private final Step[] steps;


    private ShootingHowToSpecs(WorkoutType workoutType, Step... steps)
    {
        this.workoutType = workoutType;
        this.steps = steps;
    }

    public WorkoutType getWorkoutType()
    {
        return workoutType;
    }

    public HowToSpecs.Step[] getSteps()
    {
        return steps;
    }


    /**
     * The fields are set only in the constructor and are read through the two getters.
     */
    private static class Step implements HowToSpecs.Step
    {
        private int imageResourceId;
        private int descriptionTextResourceId;

        public Step(int imageResourceId, int descriptionTextResourceId)
        {
            this.imageResourceId = imageResourceId;
            this.descriptionTextResourceId = descriptionTextResourceId;
        }

        public int getImageResourceId()
        {
            return imageResourceId;
        }

        public int getDescriptionTextResourceId()
        {
            return descriptionTextResourceId;
        }
    }
}
