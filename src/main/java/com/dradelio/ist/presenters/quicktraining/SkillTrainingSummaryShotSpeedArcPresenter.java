/*
 * Shows shot speed and shot arc as two coin widgets placed inside the frames frmShotSpeed and
 * frmShotArc. The constructor builds one map from coin state to background drawable and hands that
 * same instance to both child coin presenters. It fills them in setupWidgets and then adds their
 * views to the frames. Values come from the averages stored on the last shooting record. With no
 * records, the coins keep only their titles and units.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.widget.FrameLayout;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.text.DecimalFormat;
import java.util.EnumMap;
import java.util.List;

public class SkillTrainingSummaryShotSpeedArcPresenter
	extends Presenter {
	
	@UiField
	private FrameLayout frmShotSpeed;
	
	@UiField
	private FrameLayout frmShotArc;
	
	/**
	 * The pattern "#.00" prints two decimals and drops a zero integer part, so 1.234 becomes
	 * "1.23" and 0.456 becomes ".46".
	 */
	private final DecimalFormat shotSpeedFormat = new DecimalFormat("#.00");
	
	private final QuickTrainingContext ctx;	
	private final SkillTrainingShotCoinPresenter 	shotSpeedPresenter;
	private final SkillTrainingShotCoinPresenter	shotArcPresenter;
	private final EnumMap<ShotCoinState, Integer> feedbackResources;

	public SkillTrainingSummaryShotSpeedArcPresenter(QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.presenter_skilltraining_summary_shot_speed_arc);
		this.ctx = ctx;
		
		feedbackResources = createFeedbackResources();
			
		shotSpeedPresenter = new SkillTrainingShotCoinPresenter(
				ctx.getContext(), 
				R.layout.presenter_skilltraining_summary_shot_coin);
		
		shotArcPresenter = new SkillTrainingShotCoinPresenter(
				ctx.getContext(), 
				R.layout.presenter_skilltraining_summary_shot_coin);
		
		shotSpeedPresenter.setFeedbackResources(feedbackResources);
		shotArcPresenter.setFeedbackResources(feedbackResources);
		
		setupWidgets();
		
		frmShotSpeed.addView(shotSpeedPresenter.getView());
		frmShotArc.addView(shotArcPresenter.getView());}
	
	/**
	 * Prepare the UI objects.
	 */
	private void setupWidgets() {
		// set default titles
		shotSpeedPresenter.setFocusText(getString(R.string.activityQuickTraining_shotSpeed));
		shotSpeedPresenter.setUnitText(getString(R.string.activityQuickTraining_sec));
		
		shotArcPresenter.setFocusText(getString(R.string.activityQuickTraining_shotArc));
		shotArcPresenter.setUnitText("");
		
		
		// A null list and an empty list both stop here, leaving the value, feedback and state
		// unset on both coins.
		if (ctx.getShootingRecords() == null || ctx.getShootingRecords().size() <= 0) {
			return;}
		
		
		List<ShootingRecord> records = ctx.getShootingRecords();
		ShootingRecord lastRecord = records.get(records.size() - 1);

		setShotSpeedValues(lastRecord);
		setShotArcValues(lastRecord);}
	
	/**
	 * Extract the shooting records information that involves the shot speed. 
	 * 
	 * @param shootingRecord the shooting record with the information.
	 */
	private void setShotSpeedValues(ShootingRecord shootingRecord) {
		// The feedback lookup takes the raw average, while the displayed value and the coin state
		// use it divided by the ReleaseTime denominator. A missing spec leaves the feedback text
		// empty.
		FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(
				FocusType.ReleaseTime, 
				shootingRecord.getAverageShotReleaseTime());
		
		shotSpeedPresenter.setValue(shotSpeedFormat.format(
				shootingRecord.getAverageShotReleaseTime() / FocusType.ReleaseTime.getDenominator()));
		
		shotSpeedPresenter.setFeedback(feedbackSpecs == null ? "" : feedbackSpecs.getShortText());
		shotSpeedPresenter.setState(
				ShotCoinState.getShotSpeedCoinState(shootingRecord.getAverageShotReleaseTime() / FocusType.ReleaseTime.getDenominator()));}
	
	/**
	 * Extract the shooting records information that involves the shot arc. 
	 * 
	 * @param shootingRecord the shooting record with the information.
	 */
	private void setShotArcValues(ShootingRecord shootingRecord) {
		FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(
				FocusType.ShotArc, 
				shootingRecord.getAverageShotArc());
		
		// The arc is divided by its denominator and truncated to whole degrees for both the text
		// and the coin state, so a quotient of 47.9 displays as 47°.
		shotArcPresenter.setValue(String.format("%d°", (int)(shootingRecord.getAverageShotArc() / FocusType.ShotArc.getDenominator())));
		shotArcPresenter.setFeedback(feedbackSpecs == null ? "" : feedbackSpecs.getShortText());
		shotArcPresenter.setState(
				ShotCoinState.getShotArcCoinState((int)(shootingRecord.getAverageShotArc() / FocusType.ShotArc.getDenominator())));}
	
	
	private EnumMap<ShotCoinState, Integer> createFeedbackResources() {
		// Four states are mapped here to the combo feedback backgrounds that both coins receive.
		EnumMap<ShotCoinState, Integer> rv = new EnumMap<ShotCoinState, Integer>(ShotCoinState.class);
		
		rv.put(ShotCoinState.Orange, Integer.valueOf(R.drawable.bg_combo_feedback_orange));
		rv.put(ShotCoinState.Yellow, Integer.valueOf(R.drawable.bg_combo_feedback_yellow));
		rv.put(ShotCoinState.Red, Integer.valueOf(R.drawable.bg_combo_feedback_red));
		rv.put(ShotCoinState.Green, Integer.valueOf(R.drawable.bg_combo_feedback_green));
		
		return rv;}	
}
