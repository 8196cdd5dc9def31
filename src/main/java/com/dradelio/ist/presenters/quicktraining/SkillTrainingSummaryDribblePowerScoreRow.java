/*
 * Presenter for one four-column row of the dribble power score table. The @UiField views come from
 * the row layout. Each setter writes to one column, and setBest switches the row's highlight on or
 * off.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingSummaryDribblePowerScoreRow extends Presenter {
	
	// UI
	
	@UiField
	private LinearLayout lytRow;
	@UiField
	private ImageView imgBest;
	
	@UiField
	private TextView txtFirstColumnValue;
	@UiField
	private TextView txtSecondColumnValue;
	@UiField
	private TextView txtThirdColumnValue;
	@UiField
	private TextView txtFourthColumnValue;
	
	// Constructors
	
	public SkillTrainingSummaryDribblePowerScoreRow(Context ctx) {
		// The layout inflated here supplies the @UiField views that the setters write to.
		super(ctx, R.layout.presenter_skilltraining_dribblepower_score_row);
	}
	
	// Methods
	
	public void setFirstColumnText(String text) {
		txtFirstColumnValue.setText(text);
	}
	
	public void setSecondColumnText(String text) {
		txtSecondColumnValue.setText(text);
	}
	
	public void setThirdColumnText(String text) {
		// Only this column parses HTML, so the <b> tags built by the table presenter render as
		// bold. The other columns would show such tags as literal text.
		txtThirdColumnValue.setText(Html.fromHtml(text)); // For bold string included in row
	}
	
	public void setFourthColumnText(String text) {
		txtFourthColumnValue.setText(text);
	}
	
	/**
	 * Both branches set the background and the icon visibility, so a row can be switched back and
	 * forth without leftover styling.
	 */
	public void setBest(boolean best) {
		if (best) {
			lytRow.setBackgroundColor(getResources().getColor(R.color.bgSessionBest));
			imgBest.setVisibility(View.VISIBLE);
		} else {
			lytRow.setBackgroundColor(getResources().getColor(R.color.transparent));
			imgBest.setVisibility(View.GONE);
		}
	}

}
