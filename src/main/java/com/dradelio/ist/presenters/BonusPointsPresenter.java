/*
 * Shows a bonus point count beside a points-type label. currentPtsFmt holds the DecimalFormat in
 * use, and setPtsFmt picks it from signDisplayed at construction and whenever the sign setting
 * changes.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.text.DecimalFormat;

public class BonusPointsPresenter extends Presenter {

	/**
	 * With "+#;-#", 5 prints as "+5" and -5 as "-5". With "#", 5 prints as "5", so only the plus
	 * sign is lost.
	 */
	private final DecimalFormat signedPtsFmt = new DecimalFormat("+#;-#");
	private final DecimalFormat unsignedPtsFmt = new DecimalFormat("#");
	private DecimalFormat currentPtsFmt;  
	
	@UiField
	private TextView txtBonusPoints;
	
	@UiField
	private TextView txtPointsType;
	
	private int bonusPts;
	private boolean signDisplayed = true;
	
	public BonusPointsPresenter(Context context, String pointsType) {
		super(context, R.layout.presenter_bonus_points);
		txtPointsType.setText(pointsType);
		setPtsFmt();
	}

	public int getBonusPts() {
		return bonusPts;
	}

	public void setBonusPts(int bonusPts) {
		this.bonusPts = bonusPts;
		txtBonusPoints.setText(currentPtsFmt.format(this.bonusPts));
	}

	public boolean isSignDisplayed() {
		return signDisplayed;
	}

	public void setSignDisplayed(boolean signDisplayed) {
		// Only the format changes here: the shown text keeps its old form until the next
		// setBonusPts call.
		this.signDisplayed = signDisplayed;
		setPtsFmt();
	}
	
	private void setPtsFmt() {
		if (signDisplayed) {
			currentPtsFmt = signedPtsFmt;
		} else {
			currentPtsFmt = unsignedPtsFmt;
		}
	}
	
}
