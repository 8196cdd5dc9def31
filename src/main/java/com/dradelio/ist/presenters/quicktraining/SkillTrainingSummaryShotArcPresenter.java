package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.shot.ShotArcFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;

/**
 * A specialised presenter to hold shot arc data on the summary screen.
 */
public class SkillTrainingSummaryShotArcPresenter extends SkillTrainingTwoCoinsPresenter {
	
	private final QuickTrainingContext ctx;
	
	/**
	 * Midpoint of the Ideal band in raw record units, not degrees. Integer division drops any half
	 * unit.
	 */
	private final int idealShotArc = 
		(ShotArcFeedbackSpecs.Ideal.getLowWatermark() + ShotArcFeedbackSpecs.Ideal.getHighWatermark()) / 2;
	

	public SkillTrainingSummaryShotArcPresenter(QuickTrainingContext ctx) {
		super(ctx.getContext());

		this.ctx = ctx;
		
		setupWidgets();}
	
	/**
	 * Prepare the UI objects.
	 */
	private void setupWidgets() {
		setLeftTitle(getString(R.string.activityQuickTraining_bestShot));
		setRightTitle(getString(R.string.activityQuickTraining_overallAvg));
		
		setRightUnit("");
		setLeftUnit("");
		
		setShootingRecords();}
	
	private int getShotArcDelta(final ShootingRecord shootingRecord) {
		
		// The distance is measured in raw units, so it is finer than the whole degrees shown.
		return Math.abs(idealShotArc - shootingRecord.getCurrentShotArc());}
	
	/**
	 * Extract the shooting records information.
	 */
	private void setShootingRecords() {
		ArrayList<ShootingRecord> records = ctx.getShootingRecords();
		
		// With no records, both panels keep their titles but get no values or states.
		if (CollectionUtils.isEmpty(records)) {
			return;}
		
		// use arbitrary stab
		ShootingRecord bestShotRecord = CollectionUtils.getFirstElement(records);
		
		// calculate best shot
		for (ShootingRecord shootingRecord : records) {
			// A strict comparison keeps the earliest record among equally close shots.
			if (getShotArcDelta(shootingRecord) < getShotArcDelta(bestShotRecord)) {
				bestShotRecord = shootingRecord;}}
		
		
		setBestValues(bestShotRecord);
		
		// get last record as a statistic
		setAvgValues(CollectionUtils.getLastElement(records));}
	
	
	private String getFormattedArc(int shotArc) {
		// Truncates to whole degrees, so raw values just below a degree boundary show the lower
		// degree.
		String value = String.format("%d°", (int)(shotArc / FocusType.ShotArc.getDenominator()));
		return value;}
	
	
	/**
	 * Set the values of the left display panel.
	 * 
	 * @param shootingRecord the shooting record with the information.
	 */
	private void setBestValues(ShootingRecord shootingRecord) {
	
		setLeftValue(getFormattedArc(shootingRecord.getCurrentShotArc()));
		
		// The state is based on truncated whole degrees, the same figure shown as text.
		setLeftState(ShotCoinState.getShotArcCoinState((int)(shootingRecord.getCurrentShotArc() / FocusType.ShotArc.getDenominator())));}
	
	/**
	 * Set the values of the right display panel.
	 * 
	 * @param shootingRecord the shooting record with the information.
	 */
	private void setAvgValues(ShootingRecord shootingRecord) {
		setRightValue(getFormattedArc(shootingRecord.getAverageShotArc()));
		
		setRightState(ShotCoinState.getShotArcCoinState((int)(shootingRecord.getAverageShotArc() / FocusType.ShotArc.getDenominator())));}

}
