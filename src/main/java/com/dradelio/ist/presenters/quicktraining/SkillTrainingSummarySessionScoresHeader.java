/*
 * Two-column header for the session score table. The left and right titles come from the caller
 * and are set right after the layout is inflated.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingSummarySessionScoresHeader extends Presenter {
	
	// UI
	@UiField
	private TextView txtLeftColumnTitle;
	@UiField
	private TextView txtRightColumnTitle;
	
	// Constructors
	
	public SkillTrainingSummarySessionScoresHeader(Context ctx, String leftcolumntTitle , String rightColumnTitle) {
		super(ctx, R.layout.presenter_skilltrain_sesscores_header);
		txtLeftColumnTitle.setText(leftcolumntTitle);
		txtRightColumnTitle.setText(rightColumnTitle);
	}

}
