/*
 * Chooses the glow image behind the release-time dial from either a time in seconds or a
 * ReleaseTimeFeedbackSpecs rating.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.shot.ReleaseTimeFeedbackSpecs;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingShotSpeedBgPresenter extends Presenter {
	@UiField private ImageView imgGlow;
		
	public SkillTrainingShotSpeedBgPresenter(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_shot_speed_bg);
	}

	/**
	 * Upper bounds are inclusive: 0.7 is green, 0.8 yellow and 0.9 orange. Anything above 0.95 is
	 * red, as is NaN, which fails every comparison.
	 */
	public void setResult(double releaseTime) {
		if (releaseTime <= 0.7) {
			imgGlow.setImageResource(R.drawable.img_green_glow);
		} else if (releaseTime > 0.7 && releaseTime <= 0.85) {
			imgGlow.setImageResource(R.drawable.img_yellow_glow);
		} else if (releaseTime > 0.85 && releaseTime <= 0.95) {
			imgGlow.setImageResource(R.drawable.img_orange_glow);
		} else {
			imgGlow.setImageResource(R.drawable.img_red_glow);
		}
	}
	
	/**
	 * Slow, Average and Good map to red, orange and yellow. Every other constant falls to green,
	 * and null shows red like Slow.
	 */
	public void setResult(ReleaseTimeFeedbackSpecs result) {
		if (result != null) {
			switch (result) {
			case Slow:
				imgGlow.setImageResource(R.drawable.img_red_glow);
				break;
				
			case Average:
				imgGlow.setImageResource(R.drawable.img_orange_glow);
				break;
				
			case Good:
				imgGlow.setImageResource(R.drawable.img_yellow_glow);
				break;
				
			default:
				imgGlow.setImageResource(R.drawable.img_green_glow);
			}
		} else {
			imgGlow.setImageResource(R.drawable.img_red_glow);
		}
	}
}
