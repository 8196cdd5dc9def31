/*
 * Shows the time left as text and as a clipped background whose fill shrinks as the time drops.
 * When flagged done, it swaps the progress row for a done label, and setting any time clears the
 * done state again.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class DribbleTimerPresenter extends Presenter {

	private final int timeLimit;
	private int time;
	@UiField private TextView txtTimer;
	@UiField private TextView txtDone;
	@UiField private LinearLayout lytProgress;
	@UiField private View vTimerBg;
	private final ClipDrawable bgTimer;
	private boolean done = false;
	
	public DribbleTimerPresenter(Context context, int timeLimit) {
		super(context, R.layout.presenter_workout_dribble_timer);
		
		// vTimerBg is read right after the super call, so the code relies on that call having
		// bound the field. Its background must be a ClipDrawable or the cast fails.
		bgTimer = (ClipDrawable)vTimerBg.getBackground();

		this.timeLimit = timeLimit;
		setTime(timeLimit);
	}
	
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
		
		txtTimer.setText(getString(R.string.activityWorkout_workoutProgressTimer, Integer.valueOf(time)));
		
		// ClipDrawable levels run from 0 to 10000, so a time of 15 with a limit of 60 gives 2500,
		// a quarter shown. A limit of 0 gives Integer.MAX_VALUE after the cast, or 0 when the time
		// is also 0.
		int level = (int)(((double)time/(double)timeLimit)*10000d);
		bgTimer.setLevel(level);
		
		if (done)
			setDone(false);
	}
	
	public void setDone(boolean done) {
		
		// INVISIBLE keeps each view's layout space, so toggling between the two views doesn't
		// shift the layout.
		if (this.done != done) {
			this.done = done;
			lytProgress.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
			txtDone.setVisibility(done ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
