/*
 * Header row for the dribble power score table. The four column titles are set once, in the
 * constructor, from the strings the caller passes in.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingSummaryDriblePowerScoreHeader extends Presenter {
	
	// UI
	
	@UiField
	private TextView txtFirstColumnTitle;
	@UiField
	private TextView txtSecondColumnTitle;
	@UiField
	private TextView txtThirdColumnTitle;
	@UiField
	private TextView txtFourthColumnTitle;
	
	// Constructors
	
	public SkillTrainingSummaryDriblePowerScoreHeader(Context ctx, String firstColumntTitle , String secondColumnTitle, String thirdColumnTitle, String fourthColumnTitle) {
		super(ctx, R.layout.presenter_skilltraining_dribblepower_score_header);
		// The text views are only available after super() has inflated the layout, so the titles
		// are set after it.
		txtFirstColumnTitle.setText(firstColumntTitle);
		txtSecondColumnTitle.setText(secondColumnTitle);
		txtThirdColumnTitle.setText(thirdColumnTitle);
		txtFourthColumnTitle.setText(fourthColumnTitle);
	}

}
