/*
 * Header of the three-column shot, arc and speed score table. The constructor loads the layout
 * through the superclass and writes the three given titles into the left, center and right text
 * views once. There are no setters, so different titles need a new header.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingSummaryShotSpeedArcScoreHeader 
	extends Presenter {
	
	@UiField
	private TextView txtLeftColumnTitle;
	
	@UiField
	private TextView txtCenterColumnTitle;
	
	@UiField
	private TextView txtRightColumnTitle;

	public SkillTrainingSummaryShotSpeedArcScoreHeader(
			Context ctx, 
			String leftColumnTitle,
			String centerColumnTitle,
			String rightColumnTitle) {
		
		super(ctx, R.layout.presenter_skilltraining_shotspeed_arc_score_header);
		
		this.txtLeftColumnTitle.setText(leftColumnTitle);
		this.txtCenterColumnTitle.setText(centerColumnTitle);
		this.txtRightColumnTitle.setText(rightColumnTitle);}}
