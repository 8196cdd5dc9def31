/*
 * Builds the per-interval table for dribble power training from a list of DrillData records. Each
 * row shows the interval number, the scaled dribble count, half the intensity score shown "x 2",
 * and the total score. analyzeData finds the highest total score over all records first, and
 * createRow compares each record's score against it to mark the best rows.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.type.FocusType;

import java.util.List;

public class SkillTrainingSummaryDribblePowerScoreTablePresenter extends
		SkillTrainingScoreTablePresenter<SkillTrainingSummaryDriblePowerScoreHeader, SkillTrainingSummaryDribblePowerScoreRow, DrillData>{

	// Data
	
	private int bestScore = 0;

	// Constructors
	
	public SkillTrainingSummaryDribblePowerScoreTablePresenter(Context context, List<DrillData> records) {
		super(
			context,
			R.layout.presenter_skilltraining_score_table,
			records
		);
		
		init();
	}
	
	// SkillTrainingScoreTablePresenter
	
	@Override
	protected void analyzeData() {
		for (DrillData record : getRecords()) {
			// Reads the records that were passed to the base class constructor.
			bestScore = Math.max(bestScore, getScore(record));
		}
	}


	/**
	 * Total score is the intensity score plus the total-dribbles score, the same sum the coin
	 * presenter shows.
	 */
	private int getScore(DrillData record) {
		int intensityScore = SkillTrainingScoreVisitor.getScoreForDribbleIntensity(record);
		int dribbleScore = SkillTrainingScoreVisitor.getScoreForTotalDribbles(record);
		
		return intensityScore + dribbleScore;
	}
	
	@Override
	protected SkillTrainingSummaryDriblePowerScoreHeader createHeader() {
		String firstTitle = getString(R.string.activityQuickTraining_interval);
		String secondTitle = getString(R.string.activityQuickTraining_dribbles);
		String thirdTitle = getString(R.string.activityQuickTraining_power);
		String fourthTitle = getString(R.string.activityQuickTraining_score);
		return new SkillTrainingSummaryDriblePowerScoreHeader(
			getContext(),
			firstTitle,
			secondTitle,
			thirdTitle,
			fourthTitle
		);
	}

	@Override
	protected SkillTrainingSummaryDribblePowerScoreRow createRow(int index, DrillData record) {
		// Row
		SkillTrainingSummaryDribblePowerScoreRow row = new SkillTrainingSummaryDribblePowerScoreRow(getContext());
		
		// Content
		row.setFirstColumnText(Integer.toString(index+1));
		// Dribbles are scaled by the ConsecutiveDribbles denominator and truncated toward zero.
		row.setSecondColumnText(Integer.toString((int)((double)record.getDribbles() / FocusType.ConsecutiveDribbles.getDenominator())));
		// The intensity score is halved and shown to one decimal, so 15 becomes "<b>7.5</b> x 2".
		// String.format uses the default locale, so the decimal separator can be a comma.
		row.setThirdColumnText(String.format("<b>%.1f</b> x 2", ((double)SkillTrainingScoreVisitor.getScoreForDribbleIntensity(record) / 2)));
		row.setFourthColumnText(Integer.toString(getScore(record)));
		
		// Compares the recomputed score with bestScore; every record tied at the maximum is
		// flagged.
		row.setBest(getScore(record) == bestScore);
		
		return row;
	}

}
