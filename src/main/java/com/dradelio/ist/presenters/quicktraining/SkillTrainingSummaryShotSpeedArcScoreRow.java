/*
 * One row of the shot, arc and speed score table, with a text column, state dots for arc and
 * speed, and a best-shot marker. The table presenter builds the row and then fills it through the
 * setters, which may be called in any order. Each setter writes only to its own views.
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

import java.util.EnumMap;

public class SkillTrainingSummaryShotSpeedArcScoreRow 
	extends Presenter {

	@UiField
	private LinearLayout lytRow;
	
	@UiField
	private TextView txtLeftColumnValue;
	
	@UiField
	private TextView txtCenterColumnValue;
	
	@UiField
	private TextView txtRightColumnValue;
	
	@UiField
	private ImageView imgCenter;
	
	@UiField
	private ImageView imgRight;
	
	@UiField
	private ImageView imgBest;
	
	/**
	 * Built once at class load and shared by every row, this map gives a small dot drawable for
	 * each of the four mapped states. Both setCenterState and setRightState look up their image
	 * here.
	 */
	private static final EnumMap<ShotCoinState, Integer> STATE_RESOURCES = createStateResources();
	
	public SkillTrainingSummaryShotSpeedArcScoreRow(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_shotspeed_arc_score_row);}
	
	public void setLeftColumnText(String text) {
		txtLeftColumnValue.setText(text);}
	
	public void setCenterColumnText(String text) {
		txtCenterColumnValue.setText(text);}
	
	public void setRightColumnText(String text) {
		txtRightColumnValue.setText(text);}
	
	public void setCenterState(ShotCoinState state) {
		imgCenter.setImageResource(STATE_RESOURCES.get(state));}
	
	public void setRightState(ShotCoinState state) {
		imgRight.setImageResource(STATE_RESOURCES.get(state));}
	
	/**
	 * Both branches set the background and the marker visibility, so calling it again with the
	 * opposite flag fully undoes an earlier highlight.
	 */
	public void setBest(boolean isBest) {
		if (isBest) {
			lytRow.setBackgroundColor(getResources().getColor(R.color.bgSessionBest));
			imgBest.setVisibility(View.VISIBLE);
		} else {
			lytRow.setBackgroundColor(getResources().getColor(R.color.transparent));
			imgBest.setVisibility(View.GONE);}}
	
	private static EnumMap<ShotCoinState, Integer> createStateResources() {
		EnumMap<ShotCoinState, Integer> rv = new EnumMap<ShotCoinState, Integer>(ShotCoinState.class);
		
		rv.put(ShotCoinState.Orange, Integer.valueOf(R.drawable.ic_orange_dot_small));
		rv.put(ShotCoinState.Yellow, Integer.valueOf(R.drawable.ic_yellow_dot_small));
		rv.put(ShotCoinState.Red, Integer.valueOf(R.drawable.ic_red_dot_small));
		rv.put(ShotCoinState.Green, Integer.valueOf(R.drawable.ic_green_dot_small));
		
		return rv;}
}
