/*
 * Fills two coin presenters from one ShootingRecord, one for release time and one for shot arc,
 * each in its own frame. Both values are divided by their FocusType denominator for display and
 * for the coin state. The FeedbackRepository lookup, however, receives the undivided record value.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.FrameLayout;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.text.DecimalFormat;

public class SkillTrainingShotSpeedArcPresenter extends Presenter {
	@UiField private FrameLayout frmShotSpeed;
	@UiField private FrameLayout frmShotArc;
	
	private final SkillTrainingShotCoinPresenter shotArcPresenter;
	private final SkillTrainingShotCoinPresenter shotSpeedPresenter;
	/**
	 * The pattern has no required integer digit, so 0.756 formats as ".76".
	 */
	private final DecimalFormat shotSpeedFormat = new DecimalFormat("#.00");
	
	public SkillTrainingShotSpeedArcPresenter(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_shot_speed_arc);
		
		shotSpeedPresenter = new SkillTrainingShotCoinPresenter(ctx);
		shotArcPresenter = new SkillTrainingShotCoinPresenter(ctx);
		
		// Texts are set once here. The arc unit is empty because the arc value string already ends
		// in a degree sign.
		setupWidgets();
		
		frmShotSpeed.addView(shotSpeedPresenter.getView());
		frmShotArc.addView(shotArcPresenter.getView());
	}
	
	private void setupWidgets() {
		shotSpeedPresenter.setFocusText(getString(R.string.activityQuickTraining_shotSpeed));
		shotSpeedPresenter.setUnitText(getString(R.string.activityQuickTraining_sec));
		shotArcPresenter.setFocusText(getString(R.string.activityQuickTraining_shotArc));
		shotArcPresenter.setUnitText("");
	}
	
	public void setShootingRecord(ShootingRecord shootingRecord) {
		setShotSpeedValues(shootingRecord);
		setShotArcValues(shootingRecord);
	}
	
	private void setShotSpeedValues(ShootingRecord shootingRecord) {
		FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(
			FocusType.ReleaseTime,
			shootingRecord.getCurrentShotReleaseTime()
		);

		shotSpeedPresenter.setValue(shotSpeedFormat.format(
			shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator()
		));
		
		// A null spec from the lookup yields an empty feedback line instead of failing.
		shotSpeedPresenter.setFeedback(feedbackSpecs == null
				? ""
				: feedbackSpecs.getShortText()
			);
		
		shotSpeedPresenter.setState(
			ShotCoinState.getShotSpeedCoinState(
				shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator()
				)
		);
	}
	
	private void setShotArcValues(ShootingRecord shootingRecord) {
		FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(
			FocusType.ShotArc,
			shootingRecord.getCurrentShotArc()
		);

		// Truncates the divided arc to whole degrees, e.g. 45.8 shows "45°".
		shotArcPresenter.setValue(String.format("%d\u00b0", 
			(int) (shootingRecord.getCurrentShotArc() / FocusType.ShotArc.getDenominator()))
		);
		
		shotArcPresenter.setFeedback(feedbackSpecs == null
				? ""
				: feedbackSpecs.getShortText()
			);
		
		// The coin state uses the same truncated integer as the displayed value.
		shotArcPresenter.setState(
			ShotCoinState.getShotArcCoinState(
				 (int) (shootingRecord.getCurrentShotArc() / FocusType.ShotArc.getDenominator())
				)
		);
	}
		
}
