/*
 * Fills the ClipDrawable background of one image in proportion to the dribbles done out of the
 * dribbles needed, starting empty.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class WorkoutDribbleCounterBackgroundPresenter extends Presenter {
	@UiField
	private ImageView imgDribbleProgress;
	
	private final ClipDrawable bgDribbleProgress;
	
	private final int neededDribbles;

	public WorkoutDribbleCounterBackgroundPresenter(Context ctx, int neededDribbles) {
		super(ctx, R.layout.presenter_workout_dribble_counter_bg);
		bgDribbleProgress = (ClipDrawable)imgDribbleProgress.getBackground();
		bgDribbleProgress.setLevel(0);
		
		this.neededDribbles = neededDribbles;
	}
	
	/**
	 * The level is the share of needed dribbles times 10000, computed in double. For example, 30
	 * of 120 gives 2500, a quarter filled.
	 */
	public void setNumberOfDribbles(long numberOfDribbles) {
		bgDribbleProgress.setLevel((int)((numberOfDribbles / (double)this.neededDribbles) * 10000));
	}

}
