/*
 * Builds the session score table for consecutive-dribble training, with one row per dribble streak
 * and a star on the best one. The static getStreaks splits the context's dribbling records into
 * streaks and passes their scaled lengths to the base table. analyzeData scales the longest
 * running count the same way into bestStreak. createRow then flags every row whose value equals
 * it.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SkillTrainingSummaryConsDribblesScoreTablePresenter extends SkillTrainingScoreTablePresenter<SkillTrainingSummarySessionScoresHeader, SkillTrainingSummarySessionScoresRow, Integer> {
	
	
	// Data
	private final QuickTrainingContext ctx;
	/**
	 * Longest streak after scaling, using the same truncation as getStreaks so row values and this
	 * value can be compared for equality.
	 */
	private long bestStreak = 0;
	
	
	// Constructors
	
	public SkillTrainingSummaryConsDribblesScoreTablePresenter(QuickTrainingContext ctx) {
		super(
			ctx.getContext(),
			R.layout.presenter_skilltraining_score_table,
			getStreaks(ctx.getDribblingRecords())
		);
		// ctx is set before init(), because the overridden analyzeData reads ctx.
		this.ctx = ctx;
		init();
	}
	
	
	// SkillTrainingScoreTablePresenter
	
	@Override
	protected void analyzeData() {
		for (DribblingRecord record : ctx.getDribblingRecords()) {
			// Takes the maximum of the raw running counts first; scaling happens once, afterwards.
			bestStreak = Math.max((long)record.getCurrentConsecutiveDribbles(), bestStreak);
		}
		// Divides as a double and truncates toward zero, exactly as getStreaks does. With a
		// denominator of 2, a maximum of 9 gives 4.5, which becomes 4.
		bestStreak = (long)((double)bestStreak / FocusType.ConsecutiveDribbles.getDenominator());
	}

	@Override
	protected SkillTrainingSummarySessionScoresHeader createHeader() {
		return new SkillTrainingSummarySessionScoresHeader(
			getContext(),
			getString(R.string.activityQuickTraining_streak),
			getString(R.string.activityQuickTraining_dribbles)
		);
	}

	@Override
	protected SkillTrainingSummarySessionScoresRow createRow(int index, Integer record) {
		return new SkillTrainingSummarySessionScoresRow(
			getContext(),
			index + 1,
			(int)(record),
			(int)record == bestStreak
		);
	}
	
	
	// Static
	
	private static List<Integer> getStreaks(ArrayList<DribblingRecord> dribblingRecords) {
		ArrayList<Integer> streaks = new ArrayList<Integer>();
		// The last record closes the final streak, which has no later record with a different
		// restart count.
		DribblingRecord lastDribblingRecord = CollectionUtils.getLastElement(dribblingRecords);
		for (int i = 1; i<dribblingRecords.size(); i++) {
			// A change in restart count between neighbours means record i-1 ended a streak, so its
			// running consecutive count is that streak's length. Restart counts 0,0,1,1,1 add
			// index 1 here and index 4 after the loop, giving two streaks.
			if (dribblingRecords.get(i).getDribbleRestartCount() != dribblingRecords.get(i-1).getDribbleRestartCount()) {
				DribblingRecord tempRecord = dribblingRecords.get(i-1);
				streaks.add((int)((double)tempRecord.getCurrentConsecutiveDribbles() / FocusType.ConsecutiveDribbles.getDenominator()));
			}
		}
		streaks.add((int)((double)lastDribblingRecord.getCurrentConsecutiveDribbles() / FocusType.ConsecutiveDribbles.getDenominator()));
		return streaks;
	}
	
}
