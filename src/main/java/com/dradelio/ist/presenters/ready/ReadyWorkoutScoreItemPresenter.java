/*
 * Fills one score card, either goal or best, made of up to three labelled name/value panels and an
 * icon that shows which kind it is. Panels are found by the tags "lytFocus0" to "lytFocus2", and
 * each holds children tagged "txtName" and "txtValue"; only panels that receive values are made
 * visible here.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ReadyWorkoutScoreItemPresenter extends Presenter {
	
	//--------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------
	
	@UiField
	private ImageView imgIcon;
	
	//--------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------
	
	public ReadyWorkoutScoreItemPresenter(Context context) {
		super(context, R.layout.presenter_ready_workout_item);
	}
	
	//--------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------
	
	public void setFocusValues(int focus, String name, String value) {
		// Indexes outside 0 to 2 are ignored, so a fourth value cannot be shown.
		if (focus < 3 && focus >= 0) {
			setFocusValues(findViewWithTag(String.format("lytFocus%d", focus)), name, value);
		}
	}
	
	private void setFocusValues(View view, String name, String value) {
		TextView txtName = (TextView) view.findViewWithTag("txtName");
		TextView txtValue = (TextView) view.findViewWithTag("txtValue");
		view.setVisibility(View.VISIBLE);

		txtName.setText(name);
		txtValue.setText(value);
	}
	
	public void setBest(boolean best) {
		// true picks the best icon, false the goal icon.
		imgIcon.setImageResource(best ? R.drawable.img_workout_best : R.drawable.img_workout_goal);
	}
}
