/*
 * Grades shot feedback into one of four coin colours, from Green as the best to Red as the worst.
 * Feedback specs are sorted first by type, shot arc or release time, and then by their value. Raw
 * averages of release angle or release time are graded against fixed numeric bands instead. A null
 * spec, or any spec type not handled here, ends up Red.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ReleaseTimeFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotArcFeedbackSpecs;

public enum ShotCoinState {
    Green, Yellow, Orange, Red;

    public static ShotCoinState getShotCoinState(FeedbackSpecs specsValues) {

        // A null spec or any other FeedbackSpecs subtype skips both branches and returns Red.
        if(specsValues != null && specsValues instanceof ShotArcFeedbackSpecs) {
            return getShotArcCoinState((ShotArcFeedbackSpecs) specsValues);
        } else if(specsValues != null && specsValues instanceof ReleaseTimeFeedbackSpecs) {
            return getShotSpeedCoinState((ReleaseTimeFeedbackSpecs) specsValues);
        }
        return Red;
    }

    private static ShotCoinState getShotArcCoinState(ShotArcFeedbackSpecs shotArcFeedbackSpecs) {
        ShotCoinState shotCoinState;

        switch (shotArcFeedbackSpecs) {
            case Ideal:
                shotCoinState = Green;
                break;
            case SomeConcern:
                shotCoinState = Yellow;
                break;
            case Flat:
                shotCoinState = Orange;
                break;
            // Any arc spec other than the three listed becomes Red.
            default:
                shotCoinState = Red;
                break;
        }

        return shotCoinState;
    }

    public static ShotCoinState getShotArcCoinState(double releaseAngleAvg) {
        ShotCoinState shotCoinState;

        // Angle bands in degrees: 42 to 48 inclusive is Green, 38 up to 42 or above 48 up to 52 is
        // Yellow, and everything else is Red. For example, 45 gives Green, 50 gives Yellow and 55
        // gives Red. This method never returns Orange.
        if ((releaseAngleAvg >= 38 && releaseAngleAvg < 42) || (releaseAngleAvg > 48 && releaseAngleAvg <= 52)) {
            shotCoinState = ShotCoinState.Yellow;
        } else if (releaseAngleAvg >= 42 && releaseAngleAvg <= 48) {
            shotCoinState = ShotCoinState.Green;
        } else {
            shotCoinState = ShotCoinState.Red;
        }
        return shotCoinState;
    }

    private static ShotCoinState getShotSpeedCoinState(ReleaseTimeFeedbackSpecs releaseTimeFeedbackSpecs) {
        ShotCoinState shotCoinState;

        switch (releaseTimeFeedbackSpecs) {
            case Excellent:
                shotCoinState = Green;
                break;
            case Good:
                shotCoinState = Yellow;
                break;
            case Average:
                shotCoinState = Orange;
                break;
            // Any release time spec other than the three listed becomes Red.
            default:
                shotCoinState = Red;
                break;
        }

        return shotCoinState;
    }

    public static ShotCoinState getShotSpeedCoinState(double releaseTimeAvg) {
        ShotCoinState shotCoinState;

        // A lower release time is better: 0.7 or less is Green, up to 0.85 Yellow, up to 0.95
        // Orange, and anything above is Red. For example, 0.8 gives Yellow and 1.0 gives Red. NaN
        // fails every comparison and so gives Red.
        if (releaseTimeAvg <= 0.7) {
            shotCoinState = ShotCoinState.Green;
        } else if (releaseTimeAvg > 0.7 && releaseTimeAvg <= 0.85) {
            shotCoinState = ShotCoinState.Yellow;
        } else if (releaseTimeAvg > 0.85 && releaseTimeAvg <= 0.95) {
            shotCoinState = ShotCoinState.Orange;
        } else {
            shotCoinState = ShotCoinState.Red;
        }
        return shotCoinState;
    }
}
