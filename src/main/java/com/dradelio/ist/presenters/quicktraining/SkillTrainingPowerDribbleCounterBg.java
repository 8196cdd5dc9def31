/*
 * Colours a glow image by dribble power in four bands: up to 2.5 red, up to 5 orange, up to 7.5
 * yellow, above that green. The power is stored and the image swapped in one call; for example a
 * power of 6.0 shows the yellow glow.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingPowerDribbleCounterBg extends Presenter {
	/**
	 * Each threshold is an inclusive upper bound, so exactly 2.5 still gives red.
	 */
	private static final double RED_POWER_THRESHOLD = 2.5;
	private static final double ORANGE_POWER_THRESHOLD = 5;
	private static final double YELLOW_POWER_THRESHOLD = 7.5;

	@UiField
	private ImageView imgGlow;

	private double dribblePower;

	public SkillTrainingPowerDribbleCounterBg(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_dribble_counter_bg);
	}

	public double getDribblePower () {
		return this.dribblePower;
	}

	public void setDribblePower (double dribblePower) {
		this.dribblePower = dribblePower;

		if (dribblePower <= RED_POWER_THRESHOLD) {
			this.imgGlow.setImageResource(R.drawable.img_red_glow);
		} else if (dribblePower <= ORANGE_POWER_THRESHOLD) {
			this.imgGlow.setImageResource(R.drawable.img_orange_glow);
		} else if (dribblePower <= YELLOW_POWER_THRESHOLD) {
			this.imgGlow.setImageResource(R.drawable.img_yellow_glow);
		} else {
			this.imgGlow.setImageResource(R.drawable.img_green_glow);
		}
	}
}
