/*
 * Builds the page that lists the workouts for the context's level and training type. Each workout
 * becomes a pager item showing the user's best recorded result next to the goal thresholds for
 * that workout. When the user picks an item, the page writes the chosen level, workout and best
 * drill data into the shared WorkoutContext. It then asks the connection controller to make sure
 * the device is connected, and only after that pushes the workout progress page with the same
 * context.
 */
package com.dradelio.ist.presenters.workout;

import android.view.View;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.controllers.device.ConnectionController;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.video.VideoRepository;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.ist.monitor.video.VideoEntityMonitor;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public class WorkoutSelectionPagePresenter extends PagePresenter
                                           implements HasPageTitle,
                                                      WorkoutSelectionItemPagerPresenter.Delegate {

    /**
     * Shared workout context. onSelection writes the user's choice into it and hands this same
     * object to the next page.
     */
    private final WorkoutContext ctx;
    /**
     * The training and level types are copied once at construction, so later changes to ctx do not
     * alter this page's list or title.
     */
    private final TrainingType trainingType;
    private final LevelType levelType;
    private final WorkoutBestHistory bestHistory;
    @UiField private LinearLayout lytWorkouts;

    public WorkoutSelectionPagePresenter(WorkoutContext ctx, WorkoutBestHistory bestHistory) {
        super(ctx.getContext(), R.layout.page_workout_selection);

        this.ctx = ctx;
        this.trainingType = ctx.getTrainingType();
        this.levelType = ctx.getLevelType();
        this.bestHistory = bestHistory;

        setupWorkouts(ctx.getLevelType());
    }

    /**
     * Adds one item view per workout type that matches the level and this page's training type, in
     * the order the lookup returns them. Types for which createWorkoutItem returns null get no
     * row. lytWorkouts is used here from inside the constructor, so it must already be bound when
     * the superclass constructor returns.
     */
    private void setupWorkouts(LevelType levelType) {
        for (WorkoutType workoutType : WorkoutType.getWorkoutTypesForLevelTypeAndTrainingType(levelType, trainingType)) {
            WorkoutSelectionItemPagerPresenter item = createWorkoutItem(levelType, workoutType);
            if (item != null) {
                lytWorkouts.addView(item.getView());
            }
        }
    }

    /**
     * Returns null when SuccessMetrics has no entry for this workout and level. Otherwise the
     * best-result block is filled only if the history holds data for this pair, while the goal
     * block is filled from the metrics whether or not a result exists. Training types other than
     * Shooting and BallHandling get only the has-best and passed flags.
     */
    private WorkoutSelectionItemPagerPresenter createWorkoutItem(LevelType levelType, WorkoutType workoutType) {
        // A null history is handled the same way as having no recorded result.
        DrillData existingDrillData = bestHistory == null
                                    ? null
                                    : bestHistory.getData(levelType, workoutType);

        WorkoutSelectionItemPagerPresenter item = new WorkoutSelectionItemPagerPresenter(getContext(), levelType, workoutType, this);

        SuccessMetrics successMetrics = SuccessMetrics.valueOf(workoutType, levelType);
        List<FocusType> focusTypes = WorkoutContext.getFocusTypes(workoutType, levelType);
        if (successMetrics != null) {
            item.setHasBestResult(existingDrillData != null);
            if (existingDrillData != null) {
                SuccessVisitor successVisitor = new SuccessVisitor(existingDrillData);

                item.setWorkoutTypePassed(successVisitor.isPassed());

                // Shooting shows accuracy as a percentage and release time with two decimals, so
                // 1.234 becomes "1.23". String.format uses the default locale, so the decimal
                // separator may be a comma.
                if (workoutType.getTrainingType() == TrainingType.Shooting) {
                    item.setLeftText(
                        getString(R.string.activityWorkout_workoutSelectionAccuracy));
                    item.setLeftValue(
                        existingDrillData.getDisplayShotAccuracy() + "%");

                    item.setMiddleText(
                        getString(R.string.activityWorkout_workoutSelectionSpeed));
                    item.setMiddleValue(
                        String.format("%.2f", existingDrillData.getDisplayReleaseTime()));

                } else if (workoutType.getTrainingType() == TrainingType.BallHandling) {
                    item.setLeftText(
                        getString(R.string.activityWorkout_workoutSelectionBallControl));
                    item.setLeftValue(
                        (existingDrillData.getDisplayControl()) + "%");

                    item.setMiddleText(
                        getString(R.string.activityWorkout_workoutSelectionDribbles));
                    item.setMiddleValue(
                        Integer.toString(existingDrillData.getDisplayDribble()));
                    // The power column appears only when the workout's focus types include dribble
                    // intensity. Otherwise it is set to GONE so it takes no space.
                    if (focusTypes.contains(FocusType.DribbleIntensity)) {
                        item.setRightText(
                            getString(R.string.activityWorkout_workoutSelectionPower));
                        item.setRightValue(
                            String.format("%.1f", existingDrillData.getDisplayIntensity()));
                        item.setRightVisibility(View.VISIBLE);
                    } else {
                        item.setRightVisibility(View.GONE);
                    }
                }
            }

            // The goal values use the same layout as the best result but come from the success
            // thresholds.
            if (workoutType.getTrainingType() == TrainingType.Shooting) {
                item.setGoalLeftText(
                    getString(R.string.activityWorkout_workoutSelectionAccuracy));
                item.setGoalLeftValue(
                    successMetrics.getNeededShotAccuracy() + "%");

                item.setGoalMiddleText(
                    getString(R.string.activityWorkout_workoutSelectionSpeed));
                item.setGoalMiddleValue(String.format("%.2f", successMetrics.getNeededTime()));

            } else if (workoutType.getTrainingType() == TrainingType.BallHandling) {
                item.setGoalLeftText(
                    getString(R.string.activityWorkout_workoutSelectionBallControl));
                item.setGoalLeftValue(
                    successMetrics.getNeededControl() + "%");

                item.setGoalMiddleText(
                    getString(R.string.activityWorkout_workoutSelectionDribbles));
                item.setGoalMiddleValue(Integer.toString(successMetrics.getNeededDribble()));

                // A needed intensity of zero or less means there is no power goal, so the goal
                // power column is removed.
                if (successMetrics.getNeededIntensity() > 0) {
                    item.setGoalRightText(
                            getString(R.string.activityWorkout_workoutSelectionPower));
                    item.setGoalRightValue(
                            String.format("%.1f", successMetrics.getNeededIntensity()));
                    item.setGoalRightVisibility(View.VISIBLE);
                } else {
                    item.setGoalRightVisibility(View.GONE);
                }
            }

        } else {
            item = null;
        }

        return item;
    }

    @Override
    public void onSelection(WorkoutSelectionItemPagerPresenter item) {
        // An item without a workout type is ignored and nothing is changed.
        final WorkoutType workoutType = item.getWorkoutType();
        if (workoutType != null) {
            ConnectionController connectionController = getController(ConnectionController.class);

            // The workout's video lookup is registered only when a monitor is available; without
            // one, the selection still goes ahead.
            VideoEntityMonitor videoMonitor = ServicesHolder.getVideoEntityMonitor();
            if (videoMonitor != null) {
                videoMonitor.add(
                    VideoRepository.INSTANCE.lookup(
                        ActivityType.Workout, null, workoutType, null, null));
            }
            // The context must be filled in before the page is pushed, because
            // WorkoutProgressPagePresenter receives this same ctx. Here the best drill data is
            // looked up by workout type alone.
            ctx.setLevelType(levelType);
            ctx.setWorkoutType(workoutType);
            ctx.setBestDrillData(bestHistory == null ? null : bestHistory.getData(workoutType));

            // If the controller is missing, the assert reports it and the guard below skips
            // navigation, so the page stays where it is.
            D.ASSERT(connectionController != null);
            if (connectionController != null) {
                // The progress page is pushed only from this callback, that is, only once
                // doEnsureConnection runs it.
                connectionController.doEnsureConnection(new Runnable() {
                    public void run() {
                        pushPage(new WorkoutProgressPagePresenter(ctx));
                    }
                });
            }
        }
    }

    /**
     * The level's translated name from LevelTypeVisitor is formatted into the title string.
     */
    @Override public String getPageTitle() {
        return getString(R.string.activityWorkout_workoutSelectionPageTitle, LevelTypeVisitor.tr(levelType));
    }
}
