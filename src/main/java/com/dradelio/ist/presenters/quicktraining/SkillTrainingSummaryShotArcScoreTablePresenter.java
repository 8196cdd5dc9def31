/*
 * Lists every shooting record as a row with its shot number and its arc in whole degrees. The row
 * whose arc is nearest the middle of the Ideal arc band is highlighted. analyzeData stores that
 * best arc in bestValue, and createRow compares each row's converted arc against it, so
 * analyzeData must run before rows are built.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.shot.ShotArcFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

public class SkillTrainingSummaryShotArcScoreTablePresenter 
	extends SkillTrainingScoreTablePresenter<
		SkillTrainingSummarySessionScoresHeader, 
		SkillTrainingSummarySessionScoresRow, 
		ShootingRecord> {
	
	private int bestValue;
	
	public SkillTrainingSummaryShotArcScoreTablePresenter(QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.presenter_skilltraining_score_table, ctx.getShootingRecords());
		
		init();}
	
	private int getConvertedArc(int shotArc) {
		int value = (int)(shotArc / FocusType.ShotArc.getDenominator());
		return value;}
	
	@Override
	protected void analyzeData() {
		// analyze the list of the records and determine the value closest to the ideal arc
		
		ShotArcFeedbackSpecs feedbackSpecs = ShotArcFeedbackSpecs.Ideal;
		
		// The midpoint is taken in raw units and only truncated afterwards, and records are
		// compared in truncated degrees. With a midpoint of 50 and arcs of 47, 52 and 49, the
		// distances are 3, 2 and 1, so bestValue becomes 49.
		int avgArc = (feedbackSpecs.getHighWatermark() + feedbackSpecs.getLowWatermark()) / 2;
		int avgArcConverted = getConvertedArc(avgArc);
		
			
		boolean found = false;
		for (ShootingRecord shootingRecord : getRecords()) {
			int converted = getConvertedArc(shootingRecord.getCurrentShotArc());
			// The found flag makes the first record seed bestValue, and the strict comparison
			// keeps the earlier of two equally close arcs.
			if (!found || Math.abs(bestValue - avgArcConverted) > Math.abs(converted - avgArcConverted)) {
				bestValue = converted;
				found = true;}}}
	
	@Override
	protected SkillTrainingSummarySessionScoresHeader createHeader() {
		// create and return header
		String leftText = getString(R.string.activityQuickTraining_shot);
		String rightText = getString(R.string.activityQuickTraining_arcDeg);
		
		SkillTrainingSummarySessionScoresHeader header = new SkillTrainingSummarySessionScoresHeader(
				getContext(), 
				leftText, 
				rightText);
		
		return header;}
	
	@Override
	protected SkillTrainingSummarySessionScoresRow createRow(int entryNumber, ShootingRecord shootingRecord) {
		// create and return row
		int converted = getConvertedArc(shootingRecord.getCurrentShotArc());
		
		SkillTrainingSummarySessionScoresRow row = new SkillTrainingSummarySessionScoresRow(
			getContext(), 
			entryNumber + 1, 
			String.format("%d°", converted), 
			(converted == bestValue));
		
		return row;}
	
	
}
