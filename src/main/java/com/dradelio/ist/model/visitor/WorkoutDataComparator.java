/*
 * Orders user drill results best first for sorting: non-null before null, passed before failed,
 * then by a metric chosen from the right-hand result. When both sides pass or both fail, a
 * ball-handling workout whose level requires no intensity is ranked by dribble count, and anything
 * else by WorkoutScoreVisitor score, both in descending order.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.UserDrillData;

import java.util.Comparator;

public class WorkoutDataComparator implements Comparator<UserDrillData> {

    @Override
    public int compare(final UserDrillData lhs, final UserDrillData rhs) {
        return compareDrillData(lhs, rhs);
    }

    public static int compareDrillData(final UserDrillData lhs, final UserDrillData rhs) {
        // Covers the null-lhs cases up front: both null gives 0, and a null lhs with a non-null
        // rhs gives 1, which puts nulls last.
        int compared = (rhs == null) ? 0 : 1;
        if (lhs != null) {
            if (rhs == null) {
                compared = -1;
            } else {
                if (SuccessVisitor.isPassed(lhs) && !SuccessVisitor.isPassed(rhs)) {
                    compared = -1;
                } else if (!SuccessVisitor.isPassed(lhs) && SuccessVisitor.isPassed(rhs)) {
                    compared = 1;
                } else {
                    // Only rhs's workout and metrics choose the rule that is applied to both
                    // sides.
                    final SuccessMetrics successMetrics = SuccessMetrics.valueOf(rhs.getWorkoutType(),
                            rhs.getLevelType());
                    if ((rhs.getWorkoutType().getTrainingType() == TrainingType.BallHandling)
                            && (successMetrics.getNeededIntensity() == 0)) {
                        compared = compareByDribble(lhs, rhs);
                    } else {
                        compared = compareByScore(lhs, rhs);
                    }
                }
            }
        }
        return compared;
    }

    private static int compareByDribble(final UserDrillData lhs, final UserDrillData rhs) {
        final SuccessVisitor lhsVisitor = new SuccessVisitor(lhs);
        final SuccessVisitor rhsVisitor = new SuccessVisitor(rhs);
        if (lhsVisitor.isPassed() && !rhsVisitor.isPassed()) {
            return -1;
        } else if (!lhsVisitor.isPassed() && rhsVisitor.isPassed()) {
            return 1;
        } else {
            // Subtracting lhs from rhs sorts higher counts first: lhs 50 and rhs 30 gives -20, so
            // lhs comes first.
            return rhs.getDisplayDribble() - lhs.getDisplayDribble();
        }
    }

    private static int compareByScore(final UserDrillData lhs, final UserDrillData rhs) {
        final SuccessVisitor lhsVisitor = new SuccessVisitor(lhs);
        final SuccessVisitor rhsVisitor = new SuccessVisitor(rhs);
        int lhsScore = 0;
        int rhsScore = 0;
        int compared = 0;
        if (lhsVisitor.isPassed() && !rhsVisitor.isPassed()) {
            compared = -1;
        } else if (!lhsVisitor.isPassed() && rhsVisitor.isPassed()) {
            compared = 1;
        } else {
            // A result with no dribbles or no shots scores -1, so it sorts after one with a score
            // of 0 or more; a workout of neither training type leaves both scores at 0 and the
            // result at 0.
            if (rhs.getWorkoutType().getTrainingType() == TrainingType.BallHandling) {
                if (lhs.getDisplayDribble() == 0) {
                    lhsScore = -1;
                } else {
                    lhsScore = WorkoutScoreVisitor.getScore(lhs);
                }
                if (rhs.getDisplayDribble() == 0) {
                    rhsScore = -1;
                } else {
                    rhsScore = WorkoutScoreVisitor.getScore(rhs);
                }
            } else if (rhs.getWorkoutType().getTrainingType() == TrainingType.Shooting) {
                if (lhs.getDisplayTotalShots() == 0) {
                    lhsScore = -1;
                } else {
                    lhsScore = WorkoutScoreVisitor.getScore(lhs);
                }
                if (rhs.getDisplayTotalShots() == 0) {
                    rhsScore = -1;
                } else {
                    rhsScore = WorkoutScoreVisitor.getScore(rhs);
                }
            }
            // Descending like compareByDribble: scores of 70 for lhs and 40 for rhs give -30,
            // placing lhs first.
            compared = rhsScore - lhsScore;
        }
        return compared;
    }

}
