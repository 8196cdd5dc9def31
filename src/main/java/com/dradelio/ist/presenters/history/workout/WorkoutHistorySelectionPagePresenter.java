/*
 * Builds a page listing the workouts for one level and training type, each row marked with the
 * player's best-result pass status. The constructor sets the title, fills the adapter through
 * setupWorkouts and createWorkoutItem, then registers it as a list section whose click handler
 * calls onItemSelected. createWorkoutItem compares the required success metrics for a workout with
 * the stored best drill data to decide which row labels show as passed. Selecting a row pushes a
 * detail page whose button starts that workout and closes this activity. The final fields set in
 * the constructor are read both while building rows and when a row is selected.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

import java.util.ArrayList;
import java.util.List;

public class WorkoutHistorySelectionPagePresenter extends ListPresenter {
	
	/**
	 * Holds one row presenter per workout, added in the order returned by WorkoutType for this
	 * level and training type.
	 */
	private final PresenterListAdapter<WorkoutHistorySelectionItemPresenter> sectionWorkouts = new PresenterListAdapter<WorkoutHistorySelectionItemPresenter>();
	
	@UiField
	private TextView txtTitle;
	
	private final TrainingType trainingType;
	private final LevelType levelType;
	private final WorkoutBestHistory bestHistory;
	private final Player player;
	
	public WorkoutHistorySelectionPagePresenter(Context context, Player player, TrainingType trainingType, LevelType levelType, WorkoutBestHistory bestHistory) {
		super(context, R.layout.page_workout_history_selection);
		
		this.trainingType = trainingType;
		this.levelType = levelType;
		this.bestHistory = bestHistory;
		this.player = player;
		
		// The title is the level-history string formatted with the translated name of the level.
		txtTitle.setText(getString(R.string.activityHistory_levelHistory, LevelTypeVisitor.tr(this.levelType)));
		
		// Rows are added to the adapter before the adapter is registered as a section below.
		setupWorkouts();
		
		addSection(sectionWorkouts, new PresenterListClickListener<WorkoutHistorySelectionItemPresenter>(sectionWorkouts) {		
			@Override
			public void onSelection(WorkoutHistorySelectionItemPresenter presenter, View view) {
				onItemSelected(presenter);
			}		
		});
	}		
	
	private void setupWorkouts() {
		List<WorkoutType> workoutTypes = WorkoutType.getWorkoutTypesForLevelTypeAndTrainingType(levelType, trainingType);
		
		for (WorkoutType workoutType : workoutTypes) {
			sectionWorkouts.add(createWorkoutItem(levelType, workoutType));
		}
	}
	
	/**
	 * Returns null when SuccessMetrics has no entry for this workout and level; otherwise returns
	 * a row with up to three labelled pass flags.
	 */
	private WorkoutHistorySelectionItemPresenter createWorkoutItem(LevelType levelType, WorkoutType workoutType) {
		SuccessMetrics passSpecs = SuccessMetrics.valueOf(workoutType, levelType);
		
		if (passSpecs != null) {
			WorkoutHistorySelectionItemPresenter workoutItem = new WorkoutHistorySelectionItemPresenter(getContext(), levelType, workoutType);
		
			// With no history object, or no stored data for this pair, the row has no result and
			// every status below becomes false.
			DrillData bestDrillData = (bestHistory == null) ? null : bestHistory.getData(levelType, workoutType);
			
			// These two lists stay parallel: each metric with a positive requirement adds its
			// label id and its pass flag at the same index.
			List<Integer> focusTypeStringIds = new ArrayList<Integer>();
			List<Boolean> successStatuses = new ArrayList<Boolean>();
			
			SuccessVisitor successVisitor = (bestDrillData == null) ? null : new SuccessVisitor(bestDrillData);
			workoutItem.setWorkoutHasResult(bestDrillData != null);

			// Metrics are checked in a fixed order (dribble, control, intensity, shot accuracy,
			// time, total shots), and that order decides which slot each one takes.
			if (passSpecs.getNeededDribble() > 0) {
				focusTypeStringIds.add(R.string.focusType_abbrevConsecutiveDribbles);
				successStatuses.add((successVisitor == null) ? false : successVisitor.isDribblePassed());
			}
			
			if (passSpecs.getNeededControl() > 0) {
				focusTypeStringIds.add(R.string.focusType_control);
				successStatuses.add((successVisitor == null) ? false : successVisitor.isControlPassed());
			}
			
			if (passSpecs.getNeededIntensity() > 0) {
				focusTypeStringIds.add(R.string.focusType_abbrevPower);
				successStatuses.add((successVisitor == null) ? false : successVisitor.isIntensityPassed());
			}
			
			if (passSpecs.getNeededShotAccuracy() > 0) {
				focusTypeStringIds.add(R.string.focusType_abbrevShotAccuracy);
				successStatuses.add((successVisitor == null) ? false : successVisitor.isShotAccuracyPassed());
			}
			
			if (passSpecs.getNeededTime() > 0) {
				focusTypeStringIds.add(R.string.focusType_abbrevShotSpeed);
				successStatuses.add((successVisitor == null) ? false : successVisitor.isTimePassed());
			}
			
			if (passSpecs.getNeededTotalShots() > 0) {
				focusTypeStringIds.add(R.string.focusType_totalShots);
				successStatuses.add((successVisitor == null) ? false : successVisitor.isTotalShotsPassed());
			}
			
			// The overall pass flag comes from the visitor as a whole, separate from the
			// per-metric flags.
			workoutItem.setWorkoutTypePassed((successVisitor == null) ? false : successVisitor.isPassed());
			
			// Fills the left, middle and right slots from the lists in order, and anything past
			// the third metric is not shown. For example, if only control and total shots are
			// required, left gets control, middle gets total shots, and right stays unset.
			int currentFocusType = 0;
			if (focusTypeStringIds.size() > currentFocusType) {
				workoutItem.setLeftString(getString(focusTypeStringIds.get(currentFocusType)));
				workoutItem.setLeftPassed(successStatuses.get(currentFocusType++));
			}
			if (focusTypeStringIds.size() > currentFocusType) {
				workoutItem.setMiddleString(getString(focusTypeStringIds.get(currentFocusType)));
				workoutItem.setMiddlePassed(successStatuses.get(currentFocusType++));
			}
			if (focusTypeStringIds.size() > currentFocusType) {
				workoutItem.setRightString(getString(focusTypeStringIds.get(currentFocusType)));
				workoutItem.setRightPassed(successStatuses.get(currentFocusType++));
			}
			
			return workoutItem;
		}
		
		return null;
	}
	
	public void onItemSelected(WorkoutHistorySelectionItemPresenter presenter) {
		final WorkoutType workoutType = presenter.getWorkoutType();
		// The detail page receives the best drill data looked up by workout type alone, plus the
		// whole history object.
		DrillData bestDrillData = (bestHistory == null) ? null : bestHistory.getData(workoutType);

		WorkoutHistoryPagePresenter pagePresenter = new WorkoutHistoryPagePresenter(getContext(), player, workoutType, levelType, bestDrillData, bestHistory);
		// The detail page button starts the selected workout at this page's level for the same
		// player, then finishes the parent activity.
		pagePresenter.setButton(getString(R.string.activityHistory_startDrill), new WorkoutHistoryPagePresenter.Delegate() {			
			@Override
			public void onButtonClick() {
				WorkoutActivity.show(getContext(), workoutType, levelType, player);
				finishParentActivity();
			}
		});
		
		pushPage(pagePresenter);
	}		
	

}
