/*
 * Lists each shooting record as a row with its shot number, its arc in whole degrees and its
 * release time, and highlights the best shot. analyzeData ranks every record first by its arc
 * feedback state and then by release time, storing the winner in bestArcState and bestReleaseTime.
 * createRow recomputes the same two keys for each record and marks the row when both match.
 * Feedback states for both columns come from FeedbackRepository lookups on the raw record values.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

import java.text.DecimalFormat;

public class SkillTrainingSummaryShotSpeedArcScoreTablePresenter 
	extends SkillTrainingScoreTablePresenter<
		SkillTrainingSummaryShotSpeedArcScoreHeader, 
		SkillTrainingSummaryShotSpeedArcScoreRow, 
		ShootingRecord> {
	
	private ShotCoinState bestArcState;
	private int bestReleaseTime;
	
	private static final DecimalFormat SHOT_SPEED_FORMAT = new DecimalFormat("#.00");
	
	
	public SkillTrainingSummaryShotSpeedArcScoreTablePresenter(QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.presenter_skilltraining_score_table, ctx.getShootingRecords());
		
		init();}
	
	/**
	 * Divides by the ReleaseTime denominator, multiplies by 100 and rounds, so a quotient of 0.834
	 * gives 83. This lets times be compared at two-decimal precision instead of as raw values.
	 */
	private int getReleaseTimeForScore(int shotReleaseTime) {
		int scaledReleaseTime = (int)Math.round(shotReleaseTime / FocusType.ReleaseTime.getDenominator() * 100);
		return scaledReleaseTime;}
	
	@Override
	protected void analyzeData() {
		// analyze the list of the records and determine the best value and feedback state
		
		bestArcState = null;
		bestReleaseTime = 0;
		
		
		for(ShootingRecord shootingRecord : getRecords()) {
			
			// calculate shot arc state rank
			FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(
					FocusType.ShotArc, shootingRecord.getCurrentShotArc());
			
			ShotCoinState arcCoinState = ShotCoinState.getShotCoinState(feedbackSpecs);
					
			int scaledReleaseTime = getReleaseTimeForScore(shootingRecord.getCurrentShotReleaseTime());
			
			// store best feedback
			if (bestArcState == null) {
				bestArcState = arcCoinState;
				bestReleaseTime = scaledReleaseTime;}
			else if (bestArcState.ordinal() > arcCoinState.ordinal()) {
				bestArcState = arcCoinState;
				bestReleaseTime = scaledReleaseTime;}
			else if (bestArcState.ordinal() == arcCoinState.ordinal() && bestReleaseTime > scaledReleaseTime) {
				bestReleaseTime = scaledReleaseTime;}}}
	
	@Override
	protected SkillTrainingSummaryShotSpeedArcScoreHeader createHeader() {
		// create and return header
		String shotText = getString(R.string.activityQuickTraining_shot);
		String arcText = getString(R.string.activityQuickTraining_arc);
		String speedText = getString(R.string.activityQuickTraining_speed);
		
		SkillTrainingSummaryShotSpeedArcScoreHeader header = 
				new SkillTrainingSummaryShotSpeedArcScoreHeader(
				getContext(), 
				shotText, 
				arcText,
				speedText);
		
		return header;}
	
	private String getFormattedArc(ShootingRecord shootingRecord) {
		String value = String.format("%d°", (int)(shootingRecord.getCurrentShotArc() / FocusType.ShotArc.getDenominator()));
		return value;}
	
	private String getFormattedShotSpeed(ShootingRecord shootingRecord) {
		String value = SHOT_SPEED_FORMAT.format(
				shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator());
		return value;}
	
	@Override
	protected SkillTrainingSummaryShotSpeedArcScoreRow createRow(int entryNumber, ShootingRecord shootingRecord) {
		// create and return row
		
		SkillTrainingSummaryShotSpeedArcScoreRow row = new SkillTrainingSummaryShotSpeedArcScoreRow(getContext());
		
		
		// calculate corresponding feedback for the speed
		FeedbackSpecs shotSpeedFeedbackSpecs = FeedbackRepository.lookup(
				FocusType.ReleaseTime, 
				shootingRecord.getCurrentShotReleaseTime());
		
		
		
		
		FeedbackSpecs shotArcFeedbackSpecs = FeedbackRepository.lookup(
				FocusType.ShotArc,
				shootingRecord.getCurrentShotArc());
		
		ShotCoinState arcCoinState = ShotCoinState.getShotCoinState(shotArcFeedbackSpecs);
				
		
		// Several rows may be marked if they share the best state and scaled time. The null check
		// keeps every row unmarked when analyzeData found nothing.
		row.setBest(
				bestArcState != null 
				&& bestArcState == arcCoinState
				&& bestReleaseTime == getReleaseTimeForScore(shootingRecord.getCurrentShotReleaseTime()));
		
		
		row.setLeftColumnText(Integer.toString(entryNumber + 1));
		row.setCenterColumnText(getFormattedArc(shootingRecord));
		row.setCenterState(arcCoinState);
		
		row.setRightColumnText(getFormattedShotSpeed(shootingRecord));
		row.setRightState(ShotCoinState.getShotCoinState(shotSpeedFeedbackSpecs));
		
		return row;}}
