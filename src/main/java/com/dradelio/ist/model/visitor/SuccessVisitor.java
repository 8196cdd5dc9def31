/*
 * Decides whether a user's drill result meets the thresholds for its workout and level, with one
 * test per metric, and counts how many of those tests pass. The instance form holds the data and a
 * RequiredMetrics object, which the one-argument constructor looks up from SuccessMetrics by the
 * data's workout and level; each static twin takes both as arguments and computes the same test.
 * Which tests make up a pass depends on training type: ball handling needs control, dribble and
 * intensity, and shooting needs total shots, accuracy and release time.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.model.specs.RequiredMetrics;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.UserDrillData;

public class SuccessVisitor {

    private final UserDrillData data;
    private final RequiredMetrics requiredMetrics;

    public SuccessVisitor(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        this.data = data;
        this.requiredMetrics = requiredMetrics;
    }

    public SuccessVisitor(final UserDrillData data) {
        // The thresholds are looked up once here and kept in a final field.
        this(data, SuccessMetrics.valueOf(data.getWorkoutType(), data.getLevelType()));
    }

    public RequiredMetrics getRequiredMetrics() {
        return this.requiredMetrics;
    }

    public UserDrillData getData() {
        return this.data;
    }

    /**
     * Each of these tests passes when the displayed value reaches the needed one, so equality
     * passes: needed 10 and displayed 10 is a pass.
     */
    public boolean isControlPassed() {
        return this.requiredMetrics.getNeededControl() <= this.data.getDisplayControl();
    }

    /**
     * The static twins let callers test without building a visitor, as the static isPassed does
     * with metrics it looked up itself.
     */
    public static boolean isControlPassed(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        return requiredMetrics.getNeededControl() <= data.getDisplayControl();
    }

    public boolean isIntensityPassed() {
        return this.requiredMetrics.getNeededIntensity() <= this.data.getDisplayIntensity();
    }

    public static boolean isIntensityPassed(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        return requiredMetrics.getNeededIntensity() <= data.getDisplayIntensity();
    }

    public boolean isDribblePassed() {
        return this.requiredMetrics.getNeededDribble() <= this.data.getDisplayDribble();
    }

    public static boolean isDribblePassed(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        return requiredMetrics.getNeededDribble() <= data.getDisplayDribble();
    }

    public boolean isTotalShotsPassed() {
        return this.requiredMetrics.getNeededTotalShots() <= this.data.getDisplayTotalShots();
    }

    public static boolean isTotalShotsPassed(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        return requiredMetrics.getNeededTotalShots() <= data.getDisplayTotalShots();
    }

    public boolean isShotAccuracyPassed() {
        return this.requiredMetrics.getNeededShotAccuracy() <= this.data.getDisplayShotAccuracy();
    }

    public static boolean isShotAccuracyPassed(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        return requiredMetrics.getNeededShotAccuracy() <= data.getDisplayShotAccuracy();
    }

    /**
     * Time is the one metric where lower is better: it passes when the displayed release time is
     * at most the needed time, so needed 2 with displayed 1 passes and displayed 3 fails.
     */
    public boolean isTimePassed() {
        return this.requiredMetrics.getNeededTime() >= this.data.getDisplayReleaseTime();
    }

    public static boolean isTimePassed(final UserDrillData data, final RequiredMetrics requiredMetrics) {
        return requiredMetrics.getNeededTime() >= data.getDisplayReleaseTime();
    }

    /**
     * Any training type other than the two handled, including null, fails; the checks
     * short-circuit, so later ones are skipped after the first failure.
     */
    public boolean isPassed() {
        boolean passed = true;
        if (this.data.getTrainingType() == TrainingType.BallHandling) {
            if (!isControlPassed() || !isDribblePassed() || !isIntensityPassed()) {
                passed = false;
            }
        } else if (this.data.getTrainingType() == TrainingType.Shooting) {
            if (!isTotalShotsPassed() || !isShotAccuracyPassed() || !isTimePassed()) {
                passed = false;
            }
        } else {
            passed = false;
        }
        return passed;
    }

    public static boolean isPassed(final UserDrillData data) {
        boolean passed = true;
        final RequiredMetrics requiredMetrics = SuccessMetrics.valueOf(data.getWorkoutType(), data.getLevelType());
        // No metrics entry for this workout and level means a fail.
        if (requiredMetrics != null) {
            if (data.getTrainingType() == TrainingType.BallHandling) {
                if (!isControlPassed(data, requiredMetrics) || !isDribblePassed(data, requiredMetrics)
                        || !isIntensityPassed(data, requiredMetrics)) {
                    passed = false;
                }
            } else if (data.getTrainingType() == TrainingType.Shooting) {
                if (!isTotalShotsPassed(data, requiredMetrics) || !isShotAccuracyPassed(data, requiredMetrics)
                        || !isTimePassed(data, requiredMetrics)) {
                    passed = false;
                }
            } else {
                passed = false;
            }
        } else {
            passed = false;
        }
        return passed;
    }

    /**
     * Only metrics with a positive needed value are counted, whatever the training type. Example:
     * needed control 5, intensity 0 and dribble 40 against displayed control 6 and dribble 35
     * gives 1, since intensity is skipped and dribble falls short.
     */
    public int getNumberPassedFocuses() {
        int passedFocuses = 0;
        if (this.requiredMetrics.getNeededControl() > 0) {
            if (isControlPassed()) {
                passedFocuses++;
            }
        }
        if (this.requiredMetrics.getNeededIntensity() > 0) {
            if (isIntensityPassed()) {
                passedFocuses++;
            }
        }
        if (this.requiredMetrics.getNeededDribble() > 0) {
            if (isDribblePassed()) {
                passedFocuses++;
            }
        }
        if (this.requiredMetrics.getNeededTotalShots() > 0) {
            if (isTotalShotsPassed()) {
                passedFocuses++;
            }
        }
        if (this.requiredMetrics.getNeededShotAccuracy() > 0) {
            if (isShotAccuracyPassed()) {
                passedFocuses++;
            }
        }
        if (this.requiredMetrics.getNeededTime() > 0) {
            if (isTimePassed()) {
                passedFocuses++;
            }
        }
        return passedFocuses;
    }

}
