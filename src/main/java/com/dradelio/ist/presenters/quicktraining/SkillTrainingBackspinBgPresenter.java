package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

/**
 * Presenter which shows coin backgrounds depends on coin status
 * i.e. not enough backspin coin - red,
 * perfect backspin coin - green,
 * too much backspin coin - red glow
 */
public class SkillTrainingBackspinBgPresenter extends Presenter {
    @UiField
    private ImageView imgGlow;

    private int backspin;

    public SkillTrainingBackspinBgPresenter(Context context) {
        super(context, R.layout.presenter_skilltraining_backspin_bg);
    }

    /**
     * Bands: below 110 red, 110 to 129 yellow, 130 to 150 green, 151 to 159 yellow, 160 and up
     * red. The edges match the dial labels in SkillTrainingBackspinPresenter, so change them
     * together.
     */
    public void setBackspin(int backspin) {
        this.backspin = backspin;

        if (backspin < 110) {
            imgGlow.setImageResource(R.drawable.img_red_glow);
        } else if (backspin < 130) {
            imgGlow.setImageResource(R.drawable.img_yellow_glow);
        } else if (backspin <= 150) {
            imgGlow.setImageResource(R.drawable.img_green_glow);
        } else if (backspin < 160) {
            imgGlow.setImageResource(R.drawable.img_yellow_glow);
        } else {
            imgGlow.setImageResource(R.drawable.img_red_glow);
        }
    }

    public int getBackspin() {
        return backspin;
    }
}
