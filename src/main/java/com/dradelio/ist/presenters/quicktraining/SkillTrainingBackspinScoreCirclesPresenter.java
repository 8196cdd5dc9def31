/*
 * Shows three backspin circles side by side: the session's best shot on the left, the ideal on the
 * right's opposite centre, and the session average on the right. The constructor first computes
 * the three raw spin values from the context's shooting records (setupValues), then styles each
 * circle from them (setupUI); setupUI reads the fields setupValues fills, so that order must hold.
 * Each circle's colour comes from the feedback band its value falls in. A switch toggles whether
 * the average (right) or best (left) circle is highlighted.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotBackspinFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public class SkillTrainingBackspinScoreCirclesPresenter extends Presenter {
	@UiField
	private FrameLayout frmLeft;
	@UiField
	private FrameLayout frmCenter;
	@UiField
	private FrameLayout frmRight;
	@UiField
	private Switch swtMode;

	/**
	 * Supplies both the Android context and the list of shooting records read in setupValues.
	 */
	private final QuickTrainingContext ctx;

	private final SkillTrainingBackspinScoreCirclePresenter leftCircle;
	private final SkillTrainingBackspinScoreCirclePresenter centerCircle;
	private final SkillTrainingBackspinScoreCirclePresenter rightCircle;

	/**
	 * The three raw spin values shown by the circles; best and average stay 0 when there are no
	 * records.
	 */
	private int sessionBestValue;
	private int idealValue;
	private int sessionAvgValue;

	/**
	 * True highlights the session-average circle, false the session-best circle; the centre circle
	 * is never highlighted.
	 */
	private boolean rightSelected = true;

	public SkillTrainingBackspinScoreCirclesPresenter (QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.presenter_skilltraining_backspin_score_circles);

		this.ctx = ctx;
		this.leftCircle = new SkillTrainingBackspinScoreCirclePresenter(ctx.getContext());
		this.centerCircle = new SkillTrainingBackspinScoreCirclePresenter(ctx.getContext());
		this.rightCircle = new SkillTrainingBackspinScoreCirclePresenter(ctx.getContext());

		this.frmLeft.addView(this.leftCircle.getView());
		this.frmCenter.addView(this.centerCircle.getView());
		this.frmRight.addView(this.rightCircle.getView());

		// Values must be computed before setupUI reads them through the getters.
		setupValues();
		setupUI();
	}

	private void setupValues () {
		List<ShootingRecord> shootingRecords = this.ctx.getShootingRecords();

		FeedbackSpecs idealSpecs = ShotBackspinFeedbackSpecs.Ideal;
		// Ideal is the integer midpoint of the Ideal band, truncated: watermarks 41 and 60 give
		// 50.
		int idealBackspin = (idealSpecs.getLowWatermark() + idealSpecs.getHighWatermark()) / 2;
		setIdealValue(idealBackspin);

		// With a null or empty list, best and average keep their default 0 while the ideal is
		// still set.
		if ((shootingRecords != null) && (shootingRecords.size() > 0)) {
			ShootingRecord lastShootingRecord = shootingRecords.get(shootingRecords.size() - 1);

			// The search starts from the first shot, so a later shot replaces it only when it is
			// closer to the ideal. Strict < keeps the earliest of equally close shots.
			int sessionBestBackspin = shootingRecords.get(0).getCurrentShotSpin();
			for (ShootingRecord shootingRecord : shootingRecords) {
				int currentBackspin = shootingRecord.getCurrentShotSpin();

				if (Math.abs(currentBackspin - idealBackspin) < (Math.abs(sessionBestBackspin - idealBackspin))) {
					sessionBestBackspin = currentBackspin;
				}
			}

			setSessionBestValue(sessionBestBackspin);
			// The average is taken from the last record's running average rather than recomputed
			// over the list.
			setSessionAvgValue(lastShootingRecord.getAverageShotSpin());
		}
	}

	private int getSessionBestValue () {
		return this.sessionBestValue;
	}

	private int getIdealValue () {
		return this.idealValue;
	}

	private int getSessionAvgValue () {
		return this.sessionAvgValue;
	}

	private void setSessionBestValue (int sessionBestValue) {
		this.sessionBestValue = sessionBestValue;
	}

	private void setIdealValue (int idealValue) {
		this.idealValue = idealValue;
	}

	private void setSessionAvgValue (int sessionAvgValue) {
		this.sessionAvgValue = sessionAvgValue;
	}

	/**
	 * Scales a raw spin value down by the ShotBackspin denominator and rounds it for on-screen
	 * text.
	 */
	private int getDisplayBackspin (int backspin) {
		return (int) Math.round(backspin / FocusType.ShotBackspin.getDenominator());
	}

	private void setupUI () {
		FeedbackSpecs idealSpecs = ShotBackspinFeedbackSpecs.Ideal;
		// Display form of the Ideal band's bounds, shown as a range on the centre circle.
		int idealLowValue = getDisplayBackspin(idealSpecs.getLowWatermark());
		int idealHighValue = getDisplayBackspin(idealSpecs.getHighWatermark());

		this.rightCircle.setImageResource(getImageResource(getSessionAvgValue()));
		this.rightCircle.setRotateAnimation(getSessionAvgValue());
		this.rightCircle.setValueText(Integer.toString(getDisplayBackspin(getSessionAvgValue())));
		this.rightCircle.setLabelText(getString(R.string.activityQuickTraining_sessionAvg));

		this.leftCircle.setImageResource(getImageResource(getSessionBestValue()));
		this.leftCircle.setRotateAnimation(getSessionBestValue());
		this.leftCircle.setValueText(Integer.toString(getDisplayBackspin(getSessionBestValue())));
		this.leftCircle.setLabelText(getString(R.string.activityQuickTraining_sessionBest));

		this.centerCircle.setImageResource(getImageResource(getIdealValue()));
		this.centerCircle.setRotateAnimation(getIdealValue());
		// The centre circle shows the ideal range as its unit text and clears its value and label
		// text.
		this.centerCircle.setUnitText(getString(R.string.activityQuickTraining_idealBackspin,
				idealLowValue, idealHighValue));
		this.centerCircle.setValueText(null);
		this.centerCircle.setLabelText(null);

		selectCircle(this.rightSelected);

		// Checked state is set before the listener is attached, so the initial value does not call
		// selectCircle a second time.
		this.swtMode.setChecked(this.rightSelected);
		this.swtMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
				selectCircle(isChecked);
			}
		});
	}

	/**
	 * Maps a raw spin value to a circle colour: TooMuch and Low give red, Ideal gives green, Good
	 * and Average give yellow.
	 */
	private int getImageResource (int backspin) {
		int imageResId;
		FeedbackSpecs specs = FeedbackRepository.lookup(FocusType.ShotBackspin, backspin);

		// Values with no matching backspin feedback spec fall back to green.
		if (specs == null || !(specs instanceof ShotBackspinFeedbackSpecs)) {
			imageResId = R.drawable.img_spin_circle_green;
		} else {
			ShotBackspinFeedbackSpecs backspinSpecs = (ShotBackspinFeedbackSpecs) specs;
			switch (backspinSpecs) {
				case TooMuch:
					imageResId = R.drawable.img_spin_circle_red;
					break;
				case Ideal:
					imageResId = R.drawable.img_spin_circle_green;
					break;
				case Good:
					imageResId = R.drawable.img_spin_circle_yellow;
					break;
				case Average:
					imageResId = R.drawable.img_spin_circle_yellow;
					break;
				case Low:
					imageResId = R.drawable.img_spin_circle_red;
					break;
				default:
					imageResId = R.drawable.img_spin_circle_yellow;
					break;
			}
		}

		return imageResId;
	}

	/**
	 * Highlights exactly one of the side circles and remembers the choice.
	 */
	private void selectCircle (boolean right) {
		this.rightCircle.setSelected(right);
		this.leftCircle.setSelected(!right);

		this.rightSelected = right;
	}
}
