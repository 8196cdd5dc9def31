/*
 * Renders one level row of a workout list: the level's translated name, a status icon and caption
 * chosen from the LevelState given at construction, and up to thirteen small icons showing each
 * workout's result. The owner sets the level type and the list of workout results before the view
 * is built, because initView reads both fields and initIcons spreads the results across two lines
 * of icons. Each result is null for not done, true for passed or false for failed.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.libdroid.presenter.ItemPresenter;

import java.util.List;

public class WorkoutLevelSelectionItemPresenter
		extends ItemPresenter
{
	private static final String TAG = WorkoutLevelSelectionItemPresenter.class.getSimpleName();



	// Instance Variables.

	private final LevelState levelState;
	private LevelType levelType;
	/**
	 * One entry per workout in the level, in display order; when null, every workout icon and the
	 * second line are hidden.
	 */
	private List<Boolean> workoutStates;



	// Public Methods.

	public WorkoutLevelSelectionItemPresenter(Context context, LevelState levelState)
	{
		super(context, R.layout.list_workout_level_selection_item);

		this.levelState = levelState;
	}

	public void setWorkoutStates(List<Boolean> workoutStates)
	{
		this.workoutStates = workoutStates;
	}



	// ItemPresenter Overrides.

	@Override
	protected void initView(View view)
	{
		TextView txtLevelName = (TextView)view.findViewWithTag("txtLevelName");
		ImageView imgLevelStatus = (ImageView)view.findViewWithTag("imgLevelStatus");
		TextView txtLevelStatusDescription = (TextView)view.findViewWithTag("txtLevelStatusDescription");

		// With no level type set, the name text keeps whatever the layout holds.
		if ( levelType != null )
		{
			txtLevelName.setText(LevelTypeVisitor.tr(levelType));
		}

		// Completed and Current show the icon and a caption in white or orange; Unreached hides
		// both, leaving only the name and the workout icons.
		switch ( levelState )
		{
		case Completed:
			imgLevelStatus.setImageResource(R.drawable.ic_workout_complete);
			imgLevelStatus.setVisibility(View.VISIBLE);
			txtLevelStatusDescription.setVisibility(View.VISIBLE);
			txtLevelStatusDescription.setTextColor(getResources().getColor(R.color.white));
			txtLevelStatusDescription.setText(R.string.activityWorkout_levelCompleted);
			break;

		case Current:
			imgLevelStatus.setImageResource(R.drawable.ic_workout_active);
			imgLevelStatus.setVisibility(View.VISIBLE);
			txtLevelStatusDescription.setVisibility(View.VISIBLE);
			txtLevelStatusDescription.setTextColor(getResources().getColor(R.color.standardOrange));
			txtLevelStatusDescription.setText(R.string.activityWorkout_selectForDrillList);
			break;

		case Unreached:
			imgLevelStatus.setVisibility(View.GONE);
			txtLevelStatusDescription.setVisibility(View.GONE);
			break;
		}

		// Setup the 13 workout icon views (for 13 workouts).
		initIcons(view);
	}



	// Implementation Methods.

	private void initIcons(View view)
	{
		LinearLayout lytSecondLine = (LinearLayout)view.findViewWithTag("lytSecondLine");
		ImageView[] imageViewArray = new ImageView[13];

		int maxPerLine;
		// Pro rows take eight icons on the first line and other levels seven, so at most 13 or 12
		// results can appear across both lines.
		if ( levelType == LevelType.Pro )
		{
			maxPerLine = 8;
		}
		else
		{
			maxPerLine = 7;
		}

		// Get the 13 image view ids assuming that they are sequential (e.g. 1 to 13).
		for ( int i = 0; i < 13; ++i )
		{
			// The format string has no specifier, so the extra argument is ignored and iconId is
			// just "imgWorkout"; the next line appends the number, giving tags imgWorkout1 to
			// imgWorkout13.
			String iconId = String.format("imgWorkout", i + 1);
			imageViewArray[i] = (ImageView)view.findViewWithTag(String.format("%s%d", iconId, i+1));
		}

		int pos = 0;

		// Set the first line of icons (8 icons).
		for ( int i = 0; i < 8; ++i)
		{
			ImageView img = imageViewArray[i];
			// Slots past maxPerLine are hidden even when results remain, and those results move to
			// the second line. Example: ten results on a non-Pro row fill slots 0 to 6, hide slot
			// 7, then show three icons on the second line and hide its last two.
			if ( (i < maxPerLine) && (workoutStates != null) && (pos < workoutStates.size()) )
			{
				img.setImageResource(getWorkoutResourceId(workoutStates.get(pos)));
				img.setVisibility(View.VISIBLE);
				++pos;
			}
			else
			{
				img.setVisibility(View.GONE);
			}
		}

		// Set the second line of icons (5 icons).
		// If there are more workouts in this level than fit on the first line, then make
		// the second row visible.
		if ( (workoutStates != null) && (pos < workoutStates.size()) )
		{
			// This is reached only when pos has passed the first line's count, so short levels
			// keep the second line hidden.
			lytSecondLine.setVisibility(View.VISIBLE);

			for ( int i = 0; i < 5; ++i )
			{
				ImageView img = imageViewArray[i + 8];
				if ( pos < workoutStates.size() )
				{
					img.setImageResource(getWorkoutResourceId(workoutStates.get(pos)));
					img.setVisibility(View.VISIBLE);
					++pos;
				}
				else
				{
					img.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			lytSecondLine.setVisibility(View.GONE);
		}
	}

	// Accessor Methods.

	public LevelType getLevelType()
	{
		return levelType;
	}

	public void setLevelType(LevelType levelType)
	{
		this.levelType = levelType;
	}

	// Implementation Methods.

	private int getWorkoutResourceId(Boolean state)
	{
		// A null entry means no recorded data; the Boolean type lets this third state sit beside
		// passed and failed.
		if ( state == null )
		{
			return R.drawable.ic_workout_not_done;
		}
		else if ( state )
		{
			return R.drawable.ic_workout_checkbox;
		}

		return R.drawable.ic_workout_failed;
	}



	// Inner Classes.

	public enum LevelState
	{
		Completed,
		Current,
		Unreached
	}
}
