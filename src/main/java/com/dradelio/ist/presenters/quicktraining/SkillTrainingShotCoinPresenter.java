/*
 * Shows one measurement as a coin: a focus label, value, unit, an optional feedback line, and a
 * coin image chosen per ShotCoinState. The feedback background is also chosen per state. Both
 * state-to-drawable maps are filled at construction and can be replaced through their setters
 * before setState is called. With withFeedback false the feedback map stays null and txtFeedback
 * is hidden, so no feedback background is ever applied.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.EnumMap;

public class SkillTrainingShotCoinPresenter extends Presenter {
	@UiField private TextView txtFocus;
	@UiField private TextView txtUnit;
	@UiField private TextView txtValue;
	@UiField private TextView txtFeedback;
	@UiField private ImageView imgCoin;
	private EnumMap<ShotCoinState, Integer> feedbackResources;
	private EnumMap<ShotCoinState, Integer> coinResources;
	
	public SkillTrainingShotCoinPresenter(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_shot_coin);
		initFeedbackResources();
		initCoinResources();
	}
	
	/**
	 * Uses a caller-supplied layout with feedback enabled.
	 */
	public SkillTrainingShotCoinPresenter(Context ctx, int layoutId) 
	{
		this(ctx, layoutId, true);
	}

	public SkillTrainingShotCoinPresenter(Context ctx, int layoutId, boolean withFeedback) {
		super(ctx, layoutId);
		
		if (withFeedback) {
			initFeedbackResources();
		} else {
			feedbackResources = null;
			if (txtFeedback != null) {
				txtFeedback.setVisibility(View.GONE);
			}
		}
		
		initCoinResources();
	}
	
	/**
	 * Builds a fresh map covering the four states and installs it through the setter.
	 */
	private void initFeedbackResources() {
		EnumMap<ShotCoinState, Integer> feedbackResources 
			= new EnumMap<ShotCoinState, Integer>(ShotCoinState.class);
		
		feedbackResources.put(ShotCoinState.Orange, R.drawable.bg_feedback_orange);
		feedbackResources.put(ShotCoinState.Yellow, R.drawable.bg_feedback_yellow);
		feedbackResources.put(ShotCoinState.Red, R.drawable.bg_feedback_red);
		feedbackResources.put(ShotCoinState.Green, R.drawable.bg_feedback_green);
		
		setFeedbackResources(feedbackResources);
	}
	
	private void initCoinResources() {
		EnumMap<ShotCoinState, Integer> coinResources 
			= new EnumMap<ShotCoinState, Integer>(ShotCoinState.class);
		
		coinResources.put(ShotCoinState.Orange, R.drawable.img_orange_score_coin);
		coinResources.put(ShotCoinState.Yellow, R.drawable.img_yellow_coin);
		coinResources.put(ShotCoinState.Red, R.drawable.img_red_coin);
		coinResources.put(ShotCoinState.Green, R.drawable.img_green_coin);
		
		setCoinResources(coinResources);
	}
	
	/**
	 * Passing null here turns off feedback backgrounds in setState.
	 */
	public void setFeedbackResources(EnumMap<ShotCoinState, Integer> feedbackResources) {
		this.feedbackResources = feedbackResources;
	}
	
	public void setCoinResources(EnumMap<ShotCoinState, Integer> coinResources) {
		this.coinResources = coinResources;
	}

	public void setFocusText(String txt) {
		txtFocus.setText(txt);
	}

	public void setUnitText(String txt) {
		txtUnit.setText(txt);
	}

	public void setValue(String value) {
		txtValue.setText(value);
	}

	/**
	 * If txtFeedback is null the text is simply dropped.
	 */
	public void setFeedback(String value) {
		if (txtFeedback != null) {
			txtFeedback.setText(value);
		}
	}

	/**
	 * The state must have an entry in coinResources: a missing key returns null, and unboxing it
	 * for setImageResource throws NullPointerException. The same holds for feedbackResources once
	 * it is set. The background is applied only when both the map and the view exist.
	 */
	public void setState(ShotCoinState state) {
		imgCoin.setImageResource(coinResources.get(state));
		if (feedbackResources != null && txtFeedback != null) {
			txtFeedback.setBackgroundResource(feedbackResources.get(state));
		}
	}
}
