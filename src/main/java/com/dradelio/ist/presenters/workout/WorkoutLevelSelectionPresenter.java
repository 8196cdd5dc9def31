/*
 * Shows a two-button training-type switch and a list of four level rows (Playground, PrepStar,
 * CollegeStar, Pro), built from the player's best history for the chosen training type. Both
 * setBestHistory and a button click rebuild the list: refreshUI clears the adapter, setupUI
 * derives the current level plus each row's state and workout results from bestHistory, and then
 * the adapter is refreshed. A row selection is handed to the Delegate given at construction.
 * currentLevelType is recomputed on every rebuild and callers read it through its getter.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dradelio.ist.R;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.specs.RequiredMetrics;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.ListViewController;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

import java.util.ArrayList;
import java.util.List;

public class WorkoutLevelSelectionPresenter
	extends Presenter
	implements
		View.OnClickListener
{
	// Ui Elements.

	@UiField private Button btnShooting;
	@UiField private Button btnBallHandling;


	// Instance Variables.

	private final PresenterListAdapter<WorkoutLevelSelectionItemPresenter> sectionLevel =
			new PresenterListAdapter<WorkoutLevelSelectionItemPresenter>();
	/**
	 * Field initializers run after the Presenter constructor returns and before the constructor
	 * body, so this lookup happens once the superclass has been built with the layout.
	 */
	private final ListViewController lstViewController =
			new ListViewController(findViewById(android.R.id.list));

	private TrainingType trainingType;
	private LevelType currentLevelType;
	private WorkoutBestHistory bestHistory;



	// Public Methods.

	public WorkoutLevelSelectionPresenter(Context context, final Delegate delegate)
	{
		super(context, R.layout.presenter_workout_level_selection);

		// Register click listeners.
		btnShooting.setOnClickListener(this);
		btnBallHandling.setOnClickListener(this);

		// The list has one section backed by sectionLevel, and a tap on a row passes that row's
		// item presenter to the delegate.
		lstViewController.addSection(sectionLevel, new PresenterListClickListener<WorkoutLevelSelectionItemPresenter>(sectionLevel)
		{
			@Override
			public void onSelection(WorkoutLevelSelectionItemPresenter item, View view)
			{
				delegate.onItemSelected(item);
			}
		});
	}

	/**
	 * Only updates the button highlight and the stored type; the rows are rebuilt on the next
	 * setBestHistory call or button click.
	 */
	public void setTrainingType(TrainingType trainingType)
	{
		this.trainingType = trainingType;

		btnShooting.setSelected(this.trainingType == TrainingType.Shooting);
		btnBallHandling.setSelected(this.trainingType == TrainingType.BallHandling);
	}

	public TrainingType getTrainingType()
	{
		return trainingType;
	}

	public LevelType getCurrentLevelType()
	{
		return currentLevelType;
	}

	public void setBestHistory(WorkoutBestHistory bestHistory)
	{
		this.bestHistory = bestHistory;

		// Rebuilds at once, so a null history shows all four levels as Unreached with every
		// workout marked not done.
		refreshUI();
	}

	public WorkoutBestHistory getBestHistory()
	{
		return bestHistory;
	}



	// View.OnClickListener Callbacks.

	@Override
	public void onClick(View v)
	{
		if ( v == btnShooting )
		{
			onTrainingTypeClicked(TrainingType.Shooting);
		}
		else if ( v == btnBallHandling )
		{
			onTrainingTypeClicked(TrainingType.BallHandling);
		}
	}



	// Implementation Methods.

	private void onTrainingTypeClicked(TrainingType trainingType)
	{
		// A null type is ignored and the list keeps its current rows.
		if ( trainingType != null )
		{
			btnBallHandling.setSelected(trainingType == TrainingType.BallHandling);
			btnShooting.setSelected(trainingType == TrainingType.Shooting);

			this.trainingType = trainingType;

			sectionLevel.clear();
			sectionLevel.refresh();

			refreshUI();
		}
	}

	private void refreshUI()
	{
		// Clearing first keeps rows from piling up, since setupUI adds four new rows on each call.
		sectionLevel.clear();

		setupUI();

		sectionLevel.refresh();
	}

	private void setupUI()
	{
		WorkoutLevelSelectionItemPresenter.LevelState playgroundState;
		WorkoutLevelSelectionItemPresenter.LevelState prepstarState;
		WorkoutLevelSelectionItemPresenter.LevelState collegeState;
		WorkoutLevelSelectionItemPresenter.LevelState proState;

		if ( bestHistory == null )
		{
			currentLevelType = null;
		}
		else
		{
			// The current level depends on the training type, so switching buttons can move which
			// row is Current.
			currentLevelType = bestHistory.getCurrentLevel(trainingType);
		}

		// Levels before the current one are Completed, the current one is Current and later ones
		// are Unreached. Example: CollegeStar gives Completed, Completed, Current, Unreached.
		if ( currentLevelType == null )
		{
			playgroundState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
			prepstarState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
			collegeState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
			proState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
		}
		else if ( currentLevelType == LevelType.Playground )
		{
			playgroundState = WorkoutLevelSelectionItemPresenter.LevelState.Current;
			prepstarState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
			collegeState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
			proState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
		}
		else if ( currentLevelType == LevelType.PrepStar )
		{
			playgroundState = WorkoutLevelSelectionItemPresenter.LevelState.Completed;
			prepstarState = WorkoutLevelSelectionItemPresenter.LevelState.Current;
			collegeState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
			proState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
		}
		else if ( currentLevelType == LevelType.CollegeStar )
		{
			playgroundState = WorkoutLevelSelectionItemPresenter.LevelState.Completed;
			prepstarState = WorkoutLevelSelectionItemPresenter.LevelState.Completed;
			collegeState = WorkoutLevelSelectionItemPresenter.LevelState.Current;
			proState = WorkoutLevelSelectionItemPresenter.LevelState.Unreached;
		}
		else	// Pro
		{
			// Any other non-null level ends up here and is treated as Pro, with every earlier
			// level completed.
			playgroundState = WorkoutLevelSelectionItemPresenter.LevelState.Completed;
			prepstarState = WorkoutLevelSelectionItemPresenter.LevelState.Completed;
			collegeState = WorkoutLevelSelectionItemPresenter.LevelState.Completed;
			proState = WorkoutLevelSelectionItemPresenter.LevelState.Current;
		}

		WorkoutLevelSelectionItemPresenter playground = new WorkoutLevelSelectionItemPresenter(getContext(), playgroundState);
		WorkoutLevelSelectionItemPresenter prepStar = new WorkoutLevelSelectionItemPresenter(getContext(), prepstarState);
		WorkoutLevelSelectionItemPresenter college = new WorkoutLevelSelectionItemPresenter(getContext(), collegeState);
		WorkoutLevelSelectionItemPresenter pro = new WorkoutLevelSelectionItemPresenter(getContext(), proState);

		playground.setWorkoutStates(getWorkoutStates(trainingType, LevelType.Playground));
		prepStar.setWorkoutStates(getWorkoutStates(trainingType, LevelType.PrepStar));
		college.setWorkoutStates(getWorkoutStates(trainingType, LevelType.CollegeStar));
		pro.setWorkoutStates(getWorkoutStates(trainingType, LevelType.Pro));

		playground.setLevelType(LevelType.Playground);
		prepStar.setLevelType(LevelType.PrepStar);
		college.setLevelType(LevelType.CollegeStar);
		pro.setLevelType(LevelType.Pro);

		// Rows are added in level order, which is the order they appear in the list.
		sectionLevel.add(playground);
		sectionLevel.add(prepStar);
		sectionLevel.add(college);
		sectionLevel.add(pro);
	}

	private List<Boolean> getWorkoutStates(TrainingType trainingType, LevelType levelType)
	{
		List<Boolean> levelStates = new ArrayList<Boolean>();
		// Workout types with no required metrics for this level are skipped, so the list can be
		// shorter than the set of workout types; its order follows the order in which the types
		// are returned.
		for ( WorkoutType workoutType : WorkoutType.getWorkoutTypesForLevelTypeAndTrainingType(levelType, trainingType) )
		{
			DrillData data = (bestHistory == null) ? null : bestHistory.getData(levelType, workoutType);
			RequiredMetrics requiredMetrics = SuccessMetrics.valueOf(workoutType, levelType);
			if ( requiredMetrics != null )
			{
				// null marks a workout with no recorded data, shown as not done; otherwise
				// SuccessVisitor decides pass or fail from the drill data.
				levelStates.add((data == null) ? null : SuccessVisitor.isPassed(data));
			}
		}

		return levelStates;
	}



	// Inner Classes.

	public interface Delegate
	{
		/**
		 * Called with the tapped row's presenter, whose getLevelType tells which level was chosen.
		 */
		void onItemSelected(WorkoutLevelSelectionItemPresenter presenter);
	}
}
