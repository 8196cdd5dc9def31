/*
 * Inflates the glow layer behind the shot-speed gauge and lets its owner swap the glow image,
 * which WorkoutShotSpeedPresenter sets to green or red after each shot is compared with the goal.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class WorkoutShotSpeedBgPresenter extends Presenter {

//-----------------------
// custom views
//-----------------------

    @UiField private ImageView imgGlow;

//-----------------------
// constructors
//-----------------------

    public WorkoutShotSpeedBgPresenter(Context ctx) {
        super(ctx, R.layout.presenter_workout_shot_speed_bg);
    }

//-----------------------
// public
//-----------------------

    public void setGlowImageResource(int resid) {
        imgGlow.setImageResource(resid);
    }

}
