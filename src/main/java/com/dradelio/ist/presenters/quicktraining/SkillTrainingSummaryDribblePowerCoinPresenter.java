/*
 * Shows the dribble power result as a two-sided flip coin. The score side shows the sum of the
 * intensity score and the total-dribbles score, both taken from SkillTrainingScoreVisitor for the
 * context's drill data. The detail side shows the two parts separately. Both sides are filled by
 * setup before they are passed to animate.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.FlipCoinPresenter;

public class SkillTrainingSummaryDribblePowerCoinPresenter extends FlipCoinPresenter {
	
	// Data
	private final QuickTrainingContext ctx;
	
	// Presenters
	private final SkillTrainingFlipCoinSidePresenter scorePresenter;
	private final SkillTrainingFlipCoinSidePresenter detailPresenter;
	
	
	// Constructors
	
	public SkillTrainingSummaryDribblePowerCoinPresenter(QuickTrainingContext ctx) {
		super(ctx.getContext());
		this.ctx = ctx;

		// Load sides
		scorePresenter = new SkillTrainingFlipCoinSidePresenter(ctx.getContext(), R.layout.presenter_skilltraining_summary_flip_coin_score);
		detailPresenter = new SkillTrainingFlipCoinSidePresenter(ctx.getContext(), R.layout.presenter_skilltraining_summary_flip_coin_score_details);
		
		setup();
		animate(scorePresenter, detailPresenter);
	}
	
	
	// Methods
	
	private void setup() {
		// Score
		int intensityScore = SkillTrainingScoreVisitor.getScoreForDribbleIntensity(ctx.getDrillData());
		int dribbleScore = SkillTrainingScoreVisitor.getScoreForTotalDribbles(ctx.getDrillData());
		// With an intensity score of 30 and a dribble score of 40, the score side reads "70".
		scorePresenter.setFirstValue(Integer.toString(dribbleScore + intensityScore));
		
		// Detail
		detailPresenter.setFirstValue(Integer.toString(intensityScore));
		detailPresenter.setSecondValue(Integer.toString(dribbleScore));
	}
}
