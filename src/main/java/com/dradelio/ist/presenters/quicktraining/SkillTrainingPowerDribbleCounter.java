/*
 * Shows a dribble count as text and passes the dribble power on to a separate background
 * presenter, which picks the glow colour.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingPowerDribbleCounter extends Presenter {
	@UiField
	private TextView txtNbrDribbles;

	private double dribblePower;
	private long numberOfDribbles = 0;

	/**
	 * Supplied by the caller and updated on every power change.
	 */
	private final SkillTrainingPowerDribbleCounterBg dribbleCounterBg;

	public SkillTrainingPowerDribbleCounter(Context ctx, SkillTrainingPowerDribbleCounterBg dribbleCounterBg) {
		super(ctx, R.layout.presenter_skilltraining_dribble_counter);

		this.dribbleCounterBg = dribbleCounterBg;
	}

	public double getDribblePower () {
		return this.dribblePower;
	}

	/**
	 * Keeps a copy here and forwards the power so the background's glow follows the same value.
	 */
	public void setDribblePower (double dribblePower) {
		this.dribblePower = dribblePower;

		this.dribbleCounterBg.setDribblePower(dribblePower);
	}

	public long getNumberOfDribbles () {
		return this.numberOfDribbles;
	}

	/**
	 * The stored count and the displayed text are updated together.
	 */
	public void setNumberOfDribbles (long numberOfDribbles) {
		this.numberOfDribbles = numberOfDribbles;

		this.txtNbrDribbles.setText(Long.toString(numberOfDribbles));
	}
}
