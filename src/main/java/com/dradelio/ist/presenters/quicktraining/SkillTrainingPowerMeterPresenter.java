/*
 * Draws a vertical power meter on a 0 to 10 scale. setCurrentPower keeps the value at no less than
 * 0, picks a coloured clip background by the same four bands as the dribble glow, and fills that
 * background in proportion. It also moves the current-value label so it sits at the fill's top
 * edge.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

public class SkillTrainingPowerMeterPresenter extends Presenter {
	private static final int MIN_POWER = 0;
	private static final int MAX_POWER = 10;
	private static final double RED_POWER_THRESHOLD = 2.5;
	private static final double ORANGE_POWER_THRESHOLD = 5;
	private static final double YELLOW_POWER_THRESHOLD = 7.5;

	@UiField
	private FrameLayout frmPowerCurrent;
	@UiField
	private ImageView imgPower;
	@UiField
	private TextView txtPowerMax;
	@UiField
	private TextView txtPowerMin;
	@UiField
	private TextView txtPowerMid;
	@UiField
	private TextView txtPowerCurrent;

	/**
	 * Clip drawable whose level sets the filled fraction; it is replaced each time the background
	 * colour changes.
	 */
	private ClipDrawable bgPower = (ClipDrawable) this.imgPower.getBackground();
	private double currentPower = 0.0;

	public SkillTrainingPowerMeterPresenter(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_power_meter);

		this.txtPowerMax.setText(Integer.toString(MAX_POWER));
		this.txtPowerMin.setText(Integer.toString(MIN_POWER));
		// Midpoint label: (10 - 0) / 2 gives 5.
		this.txtPowerMid.setText(Integer.toString((int) ((MAX_POWER - MIN_POWER) / 2)));

		this.bgPower.setLevel(0);
	}

	public double getCurrentPower () {
		return this.currentPower;
	}

	public void setCurrentPower (double power) {
		// Full image height, used as the top padding at zero power.
		int maxPadding = this.imgPower.getDrawable().getIntrinsicHeight();

		this.currentPower = Math.max(MIN_POWER, power);

		// Must run before setLevel below, because it swaps the background and refreshes bgPower; a
		// level set earlier would land on the old drawable.
		setPowerColor();

		// Fill height in pixels: with an intrinsic height of 200 and power 5, padding is 100.
		int padding = (int) (this.imgPower.getDrawable().getIntrinsicHeight() * this.currentPower / MAX_POWER);
		// Top padding moves the current-value frame down to the fill's top edge, then 2 dp higher;
		// in the example above it is 200 - 100 - 2 dp.
		this.frmPowerCurrent.setPadding(0, maxPadding - padding - DpVisitor.toPixels(2), 0, 0);
		// ClipDrawable levels run 0 to 10000, so power 5 gives 5 / 10 * 10000 = 5000, half filled.
		this.bgPower.setLevel((int) ((this.currentPower / MAX_POWER) * 100 * 100));
		this.txtPowerCurrent.setText(Integer.toString((int) Math.round(this.currentPower)));
	}

	/**
	 * Each threshold is an inclusive upper bound; above 7.5 the green bottom clip is used.
	 */
	private void setPowerColor () {
		if (this.currentPower <= RED_POWER_THRESHOLD) {
			this.imgPower.setBackgroundResource(R.drawable.bg_red_power_clip);
		} else if (this.currentPower <= ORANGE_POWER_THRESHOLD) {
			this.imgPower.setBackgroundResource(R.drawable.bg_orange_power_clip);
		} else if (this.currentPower <= YELLOW_POWER_THRESHOLD) {
			this.imgPower.setBackgroundResource(R.drawable.bg_yellow_power_clip);
		} else {
			this.imgPower.setBackgroundResource(R.drawable.bg_green_power_bottom_clip);
		}

		this.bgPower = (ClipDrawable) this.imgPower.getBackground();
	}
}
