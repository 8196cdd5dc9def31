/*
 * Draws a vertical power gauge on a fixed 0 to 10 scale, with a clipped fill image for the current
 * power and two markers, placed by top padding, for the current value and a threshold, each with a
 * rounded number label. The constructor labels the scale, empties the fill and places the
 * threshold marker. After that, setCurrentPower and setPowerThreshold move their markers against
 * the intrinsic height of imgPower's drawable.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

public class WorkoutPowerMeterPresenter
	extends Presenter
{
	// Constants.

	private static final int MIN_POWER = 0;
	private static final int MAX_POWER = 10;


	// Ui Elements.

	@UiField private ImageView imgPower;
	@UiField private FrameLayout frmPowerCurrent;
	@UiField private FrameLayout frmPowerThreshold;
	@UiField private TextView txtPowerMax;
	@UiField private TextView txtPowerMin;
	@UiField private TextView txtPowerMid;
	@UiField private TextView txtPowerCurrent;
	@UiField private TextView txtPowerThreshold;


	// Ui Resources.

	private final ClipDrawable bgPower;


	// Instance Variables.

	private double currentPower;
	private double powerThreshold;



	// Public Methods.

	public WorkoutPowerMeterPresenter(Context ctx, double threshold)
	{
		super(ctx, R.layout.presenter_workout_power_meter);

		bgPower = (ClipDrawable)imgPower.getBackground();

		currentPower = 0;
		// Overwritten by setPowerThreshold at the end of the constructor.
		powerThreshold = 10;

		txtPowerMax.setText(Integer.toString(MAX_POWER));
		txtPowerMin.setText(Integer.toString(MIN_POWER));
		// (10 - 0) / 2 labels the midpoint 5.
		txtPowerMid.setText(Integer.toString((MAX_POWER - MIN_POWER) / 2));

		bgPower.setLevel(0);

		setPowerThreshold(threshold);
	}

	public double getCurrentPower()
	{
		return currentPower;
	}

	public void setCurrentPower(double power)
	{
		int maxPadding = imgPower.getDrawable().getIntrinsicHeight();

		currentPower = power;

		int padding = (int)(imgPower.getDrawable().getIntrinsicHeight() * power / MAX_POWER);
		// The marker sits padding pixels up from the bottom, less 2 dp. Example: a 200 px drawable
		// and power 5 give padding 100 and a top padding of 100 px minus 2 dp.
		frmPowerCurrent.setPadding(0, maxPadding - padding - DpVisitor.toPixels(2), 0, 0);

		// ClipDrawable levels run from 0 to 10000, so power 5 maps to 5 / 10 * 100 * 100 = 5000
		// and shows half of the fill.
		double percentage = (power / MAX_POWER * 100) * 100;
		bgPower.setLevel((int)percentage);

		txtPowerCurrent.setText(Integer.toString((int)Math.round(power)));
	}

	public double getPowerThreshold()
	{
		return powerThreshold;
	}

	public void setPowerThreshold(double threshold)
	{
		int maxPadding = imgPower.getDrawable().getIntrinsicHeight();

		powerThreshold = threshold;

		// Uses the same placement as the current marker, so a threshold equal to the power lines
		// both markers up.
		int padding = (int)(imgPower.getDrawable().getIntrinsicHeight() * threshold / MAX_POWER);
		frmPowerThreshold.setPadding(0, maxPadding - padding - DpVisitor.toPixels(2), 0, 0);

		txtPowerThreshold.setText(Integer.toString((int)Math.round(threshold)));
	}
}
