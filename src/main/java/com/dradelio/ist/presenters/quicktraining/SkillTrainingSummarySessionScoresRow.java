/*
 * Presenter for one row of the session score table: an index on the left and a value on the right.
 * The right value can be an int or a String, and two of the constructors also take a best flag.
 * setBest stores the flag and restyles the row, and isBest returns the stored flag.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingSummarySessionScoresRow extends Presenter {
	// UI
	
	@UiField
	private LinearLayout lytRow;
	@UiField
	private ImageView imgBest;
	
	@UiField
	private TextView txtLeftColumnValue;
	@UiField
	private TextView txtRightColumnValue;
	
	// Data
	private boolean best = false;
	
	// Constructors
	
	public SkillTrainingSummarySessionScoresRow(Context ctx, int leftColumnValue, int rightColumnValue) {
		super(ctx, R.layout.presenter_skilltrain_sesscores_row);
		
		txtLeftColumnValue.setText(Integer.toString(leftColumnValue));
		txtRightColumnValue.setText(Integer.toString(rightColumnValue));
	}
	
	public SkillTrainingSummarySessionScoresRow(Context ctx, int leftColumnValue, String rightColumnValue) {
		super(ctx, R.layout.presenter_skilltrain_sesscores_row);
		
		txtLeftColumnValue.setText(Integer.toString(leftColumnValue));
		txtRightColumnValue.setText(rightColumnValue);
	}
	
	public SkillTrainingSummarySessionScoresRow(Context ctx, int leftColumnValue, int rightColumnValue, boolean best) {
		// Delegates first so the views are populated before setBest restyles them.
		this(ctx, leftColumnValue, rightColumnValue);
		setBest(best);
	}
	
	public SkillTrainingSummarySessionScoresRow(Context ctx, int leftColumnValue, String rightColumnValue, boolean best) {
		this(ctx, leftColumnValue, rightColumnValue);
		setBest(best);
	}
	
	
	
	public boolean isBest() {
		return best;
	}
	
	/**
	 * Each branch sets the background, the right text colour and the icon, so calling setBest
	 * again fully restyles the row.
	 */
	public void setBest(boolean best) {
		this.best = best;
		
		if (this.best) {
			lytRow.setBackgroundColor(getResources().getColor(R.color.bgSessionBest));
			txtRightColumnValue.setTextColor(getResources().getColor(R.color.white));
			imgBest.setVisibility(View.VISIBLE);
		} else {
			lytRow.setBackgroundColor(getResources().getColor(R.color.transparent));
			txtRightColumnValue.setTextColor(getResources().getColor(R.color.txtSummaryOrange));
			imgBest.setVisibility(View.GONE);
		}
	}
}
