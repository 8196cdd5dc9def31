/*
 * Draws a vertical 0 to 100 control meter with a moving current-value label and a threshold
 * marker. The current value sets the fill level of the ClipDrawable background of imgControl and
 * moves the frame that holds its label. The threshold moves a second frame in the same way. Both
 * positions are measured against the intrinsic height of the drawable in imgControl, so the two
 * frames line up with the image.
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

public class WorkoutControlMeterPresenter extends Presenter {
	private static final int MIN_CONTROL = 0;
	private static final int MAX_CONTROL = 100;
	
	@UiField
	private TextView txtControlCurrent;
	@UiField
	private TextView txtControlMax;
	@UiField
	private TextView txtControlMid;
	@UiField
	private TextView txtControlMin;
	@UiField
	private TextView txtControlThreshold;
	@UiField
	private FrameLayout frmControlCurrent;
	@UiField
	private FrameLayout frmControlThreshold;
	@UiField
	private ImageView imgControl;
	
	/**
	 * Taken from the imgControl background, which the layout must supply as a ClipDrawable or the
	 * cast in the constructor throws.
	 */
	private final ClipDrawable bgControl;
	
	private double currentControl;
	private double controlThreshold;

	public WorkoutControlMeterPresenter(Context ctx, double controlThreshold) {
		super(ctx, R.layout.presenter_workout_control_meter);
		
		bgControl = (ClipDrawable)imgControl.getBackground();
		currentControl = 0.0;
		// Placeholder only: the setControlThreshold call at the end of the constructor replaces it
		// with the argument and moves the marker.
		this.controlThreshold = 100.0;
		
		txtControlMax.setText(Integer.toString((int)MAX_CONTROL));
		txtControlMin.setText(Integer.toString((int)MIN_CONTROL));
		// (100 - 0) / 2 gives a mid label of 50 by integer division.
		txtControlMid.setText(Integer.toString((int)(((MAX_CONTROL - MIN_CONTROL) / 2))));
		txtControlCurrent.setText(Integer.toString((int)Math.round(currentControl)));
		bgControl.setLevel(0);
		
		setControlThreshold(controlThreshold);
	}
	
	public double getCurrentControl() {
		return currentControl;
	}

	/**
	 * ClipDrawable levels run from 0 to 10000, so the level is the value times 100; 75 gives 7500,
	 * three quarters shown. The label frame gets a top padding of the image height minus the
	 * filled height minus 2dp. With a 400px image, 75 fills 300px, so the padding is 100px minus
	 * 2dp and the label sits at the edge of the fill.
	 */
	public void setCurrentControl(double currentControl) {
		int max = imgControl.getDrawable().getIntrinsicHeight();
		
		this.currentControl = currentControl;
		int current = (int)(imgControl.getDrawable().getIntrinsicHeight() * currentControl / MAX_CONTROL);
		
		bgControl.setLevel((int)((currentControl / 100.0) * 100.0 * 100.0));
		this.frmControlCurrent.setPadding(0, max - current - DpVisitor.toPixels(2), 0, 0);
		this.txtControlCurrent.setText(Integer.toString((int)Math.round(currentControl)));
		
	}

	public double getControlThreshold() {
		return controlThreshold;
	}

	/**
	 * Same geometry as setCurrentControl but only moves the marker frame and label. With a 400px
	 * image, a threshold of 60 gives 400 - 240 - 2dp of top padding.
	 */
	public void setControlThreshold(double controlThreshold) {
		int max = imgControl.getDrawable().getIntrinsicHeight();
		
		this.controlThreshold = controlThreshold;
		int control = (int)(imgControl.getDrawable().getIntrinsicHeight() * controlThreshold / MAX_CONTROL);
		
		this.frmControlThreshold.setPadding(0, max - control - DpVisitor.toPixels(2), 0, 0);
		this.txtControlThreshold.setText(Integer.toString((int)Math.round(controlThreshold)));
	}

}
