/*
 * Shows the latest shot arc in whole degrees and forwards each value to the arc gauge, so one
 * setCurrentArc call here updates both views.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingShotArcCounter extends Presenter {
	@UiField private TextView txtArc;
	
	private double currentArc;
	private final SkillTrainingShotArcBgPresenter bgPresenter;
	
	public SkillTrainingShotArcCounter(Context ctx, SkillTrainingShotArcBgPresenter bgPresenter) {
		super(ctx, R.layout.presenter_skilltraining_shotarc_counter);
		this.bgPresenter = bgPresenter;
	}

	public double getCurrentArc() {
		return currentArc;
	}
	
	public void setCurrentArc(double arc) {
		currentArc = arc;
		bgPresenter.setCurrentArc(currentArc);
		// The cast truncates toward zero, so 45.9 shows as 45 while the gauge receives the full
		// 45.9.
		txtArc.setText(Integer.toString((int)arc) + getContext().getString(R.string.unit_degSymbol));
	}

}
