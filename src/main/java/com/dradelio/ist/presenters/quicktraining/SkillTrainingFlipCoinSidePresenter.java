/*
 * Presents one side of a flip-coin display with two text values; the layout is supplied by the
 * caller, so one class can serve any layout containing both text views.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingFlipCoinSidePresenter extends Presenter {
	@UiField
	private TextView txtFirstValue;
	@UiField
	private TextView txtSecondValue;


	public SkillTrainingFlipCoinSidePresenter (Context context, int layoutId) {
		super(context, layoutId);
	}

	public void setFirstValue (String firstValue) {
		this.txtFirstValue.setText(firstValue);
	}

	public void setSecondValue (String secondValue) {
		this.txtSecondValue.setText(secondValue);
	}
}
