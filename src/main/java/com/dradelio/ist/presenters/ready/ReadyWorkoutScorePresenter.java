/*
 * Builds the pre-workout comparison of goal and personal best for one workout and level. The goal
 * card is always filled from SuccessMetrics, while a best card is created only when the history
 * holds data for this level and workout. Both cards are added to lytPanels only after the pager is
 * attached to a window, when its width is known and the viewport can be narrowed by the item
 * margin.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.widget.HorizontalPagerView;
import com.dradelio.libdroid.widget.listener.OnAttachedToWindowListener;

public class ReadyWorkoutScorePresenter extends Presenter {
	
	//--------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------
	
	private static final String TAG = ReadyWorkoutScorePresenter.class.getSimpleName();
	
	/**
	 * Margin in dp taken off the pager width for its viewport.
	 */
	private static final float PAGER_ITEM_MARGINS = 8f;
	
	//--------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------

	private final WorkoutType workoutType;
	
	private final LevelType levelType;
	
	@UiField
	private HorizontalPagerView pager;
	
	@UiField
	private LinearLayout lytPanels; 

	private final ReadyWorkoutScoreItemPresenter goalItemPresenter;
	
	/**
	 * Stays null when there is no stored best, and setup checks for that before adding it.
	 */
	private ReadyWorkoutScoreItemPresenter bestItemPresenter;
	
	//--------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------
	
	public ReadyWorkoutScorePresenter(Context context, WorkoutType workoutType, LevelType levelType, WorkoutBestHistory workoutBestHistory) {
		super(context, R.layout.presenter_ready_workout);
		
		this.workoutType = workoutType;
		this.levelType = levelType;
		
		goalItemPresenter = new ReadyWorkoutScoreItemPresenter(context);
		// Goal first, then best, both before the attach listener is set, so setup finds both cards
		// ready.
		setupGoalItem();
		setupBestItem(workoutBestHistory);
		
		pager.setOnAttachedToWindowListener(new OnAttachedToWindowListener() {
			
			@Override
			public void onAttachedToWindow(View view) {
				
				// For example, with a pager width of 400 and toPixels(8f) returning 16, the
				// viewport becomes 384.
				pager.setViewportWidth(pager.getWidth() - DpVisitor.toPixels(PAGER_ITEM_MARGINS));
				setup(view);
			}
		});
	}
	
	//--------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------
	
	private void setupGoalItem() {		
		// Shooting shows accuracy, release time and total shots. Ball handling shows control,
		// dribbles and, when a needed intensity exists, power. Other training types leave every
		// panel empty. The formats turn 60 into "60%" and 1.5 into "1.50", and the power format
		// turns 3 into "3.0".
		final SuccessMetrics successMetrics = SuccessMetrics.valueOf(workoutType, levelType);
		
		goalItemPresenter.setBest(false);
		if (workoutType.getTrainingType() == TrainingType.Shooting) {
			goalItemPresenter.setFocusValues(
				0, 
				getString(R.string.activityWorkout_workoutSelectionAccuracy),
				String.format("%d%%", successMetrics.getNeededShotAccuracy()));
			goalItemPresenter.setFocusValues(
				1,
				getString(R.string.activityWorkout_workoutSelectionSpeed),
				String.format("%.2f", successMetrics.getNeededTime()));
			goalItemPresenter.setFocusValues(
				2, 
				getString(R.string.focusType_totalShots),
				Integer.toString(successMetrics.getNeededTotalShots()));
		} else if (workoutType.getTrainingType() == TrainingType.BallHandling) {
			goalItemPresenter.setFocusValues(
				0,
				getString(R.string.activityWorkout_workoutSelectionBallControl),
				String.format("%d%%", successMetrics.getNeededControl()));
			goalItemPresenter.setFocusValues(
				1,
				getString(R.string.activityWorkout_workoutSelectionDribbles),
				Integer.toString(successMetrics.getNeededDribble()));
			// With a zero needed intensity, the third panel is left unfilled.
			if (successMetrics.getNeededIntensity() != 0) {
				goalItemPresenter.setFocusValues(
					2,
					getString(R.string.focusType_abbrevPower),
					String.format("%.1f", successMetrics.getNeededIntensity()));
			}
		}
	}

	private void setupBestItem(WorkoutBestHistory workoutBestHistory) {
		// A null history and missing data are treated alike: no best card is made.
		final DrillData data = workoutBestHistory == null ? null : workoutBestHistory.getData(levelType, workoutType);
		if (data != null) {
			final SuccessMetrics successMetrics = SuccessMetrics.valueOf(workoutType, levelType);
			
			bestItemPresenter = new ReadyWorkoutScoreItemPresenter(getContext());
			
			bestItemPresenter.setBest(true);
			if (workoutType.getTrainingType() == TrainingType.Shooting) {
				bestItemPresenter.setFocusValues(
					0, 
					getString(R.string.activityWorkout_workoutSelectionAccuracy),
					String.format("%d%%", data.getDisplayShotAccuracy()));
				bestItemPresenter.setFocusValues(
					1,
					getString(R.string.activityWorkout_workoutSelectionSpeed),
					String.format("%.2f", data.getDisplayReleaseTime()));
				bestItemPresenter.setFocusValues(
					2, 
					getString(R.string.focusType_totalShots),
					Integer.toString(data.getDisplayTotalShots()));
			} else if (workoutType.getTrainingType() == TrainingType.BallHandling) {
				bestItemPresenter.setFocusValues(
					0,
					getString(R.string.activityWorkout_workoutSelectionBallControl),
					String.format("%d%%", data.getDisplayControl()));
				bestItemPresenter.setFocusValues(
					1,
					getString(R.string.activityWorkout_workoutSelectionDribbles),
					Integer.toString(data.getDisplayDribble()));
				// The power panel depends on the goal's needed intensity rather than the stored
				// value, so both cards show or skip it together.
				if (successMetrics.getNeededIntensity() != 0) {
					bestItemPresenter.setFocusValues(
						2,
						getString(R.string.focusType_abbrevPower),
						String.format("%.1f", data.getDisplayIntensity()));
				}
			}
		}
	}
	
	private void setup(View view) {

		// Clearing first keeps the cards from being added twice if the pager is attached again.
		lytPanels.removeAllViews();
		lytPanels.addView(goalItemPresenter.getView());
		if (bestItemPresenter != null) {
			
			lytPanels.addView(bestItemPresenter.getView());
		}
	}
}
