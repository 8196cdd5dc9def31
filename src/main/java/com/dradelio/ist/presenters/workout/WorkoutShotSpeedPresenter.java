/*
 * Drives a shot-speed gauge. Each shot time rotates an arm out to a matching angle and back,
 * leaves a numbered stamp at that angle, and flips the shot panel so it briefly shows the running
 * average before returning to the last time. The goal time is drawn as a fixed peg at its own
 * angle. The background presenter's glow turns green for a shot at or under the goal and red
 * otherwise. The shot number and the average should be set before setSpeedLastShot, because that
 * call and its animations read both values.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.animation.listener.AnimationEndListener;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

public class WorkoutShotSpeedPresenter extends Presenter {

    private static final int GREEN_GLOW_ID = R.drawable.img_green_glow;
    private static final int RED_GLOW_ID = R.drawable.img_red_glow;
    private static final int ORANGE_COIN_ID = R.drawable.img_orange_score_coin;
    /**
     * Flip length in ms. It also scales the arm's rotation time in setSpeedLastShot.
     */
    private static final long FLIP_ANIMATION_DURATION = 700;

//-----------------------
// constants
//-----------------------

    private final static double SHOT_SPEED_DISPALY_MIN = 0.5;
    private final static double SHOT_SPEED_DISPLAY_MAX = 1.0;
    /**
     * Divisor used to scale the arm's rotation time. The clamped angles themselves run from 45 to
     * 315 degrees.
     */
    private final static float MAX_ROTATION_ANGLE = 215;

//-----------------------
// custom views
//-----------------------

    @UiField private FrameLayout frmBody;
    @UiField private FrameLayout frmShot;
    @UiField private FrameLayout frmGreenGoal;
    @UiField private ImageView imgArm;
    @UiField private ImageView imgCoin;
    @UiField private ImageView imgGreenPeg;
    @UiField private TextView txtGoal;
    @UiField private TextView txtLastShotSpeed;
    @UiField private TextView txtUnit;

//-----------------------
// ivars
//-----------------------

    private double speedGoal;
    private double speedLastShot;
    private double speedAverage;
    /**
     * Label for the next stamp. It starts at 1 and changes only through setShotNumber.
     */
    private int shotNumber = 1;
    /**
     * The most recently added stamp. Earlier stamps stay in frmBody, so one stamp accumulates per
     * shot.
     */
    private LinearLayout stamp = null;
    private final Context ctx;
    private final WorkoutShotSpeedBgPresenter glowPresenter;
    /**
     * A handler created this way is bound to the constructing thread's looper. The delayed text
     * change below touches views, so construction belongs on the UI thread.
     */
    private final Handler handler = new Handler();

//-----------------------
// constructors
//-----------------------

    public WorkoutShotSpeedPresenter(Context ctx, double speedGoal, WorkoutShotSpeedBgPresenter glowPresenter) {
        super(ctx, R.layout.presenter_workout_shot_speed);
        this.speedGoal = speedGoal;
        this.ctx = ctx;
        this.glowPresenter = glowPresenter;

        setupPadding();
        setupGoalPeg();
    }

//-----------------------
// public
//-----------------------

//-----------------------
// external variables related to the last shot
// will be animated
//-----------------------

    public double getSpeedLastShot() {
        return speedLastShot;
    }

    /**
     * The arm rotates out to the shot's angle and then, through one reversed repeat, back to zero.
     * At the turning point the stamp appears and the shot panel starts flipping.
     */
    public void setSpeedLastShot(final double speedLastShot) {

        // The pivot is the arm view's centre, which setupPadding moves to the top edge of the
        // drawable.
        Animation an = new RotateAnimation(0.0f, getRotationAngle(speedLastShot), Animation.RELATIVE_TO_SELF, 0.5f,
                                                                                 Animation.RELATIVE_TO_SELF, 0.5f);
        // The flip pivots on frmShot's current size, so before layout both of these values are 0.
        final Flip3dAnimation flipAn = new Flip3dAnimation(0.0f, 360.0f, frmShot.getWidth()/2, frmShot.getHeight()/2);

        this.speedLastShot = speedLastShot;

        // stop the running coin animation
        imgCoin.clearAnimation();

        // A lower time is better. With a goal of 0.80, a shot of 0.80 gets green and a shot of
        // 0.81 gets red.
        if (speedLastShot <= speedGoal){
            glowPresenter.setGlowImageResource(GREEN_GLOW_ID);
        }
        else {
            glowPresenter.setGlowImageResource(RED_GLOW_ID);
        }

        // show lastShot layout

        if (stamp != null && stamp.getVisibility() == View.INVISIBLE){
            // The previous stamp is revealed here in case its animation was cut short before the
            // repeat that would have shown it.
            stamp.setVisibility(View.VISIBLE);
        }
        // Each shot adds a new stamp on top of the old ones. It starts invisible and is revealed
        // when the arm turns back.
        stamp = getStampView(getRotationAngle(speedLastShot));
        frmBody.addView(stamp);

        an.setAnimationListener(new AnimationEndListener(){
            public void onAnimationEnd(Animation animation){

            }
            // With a repeat count of 1 in REVERSE mode, this fires once, when the arm reaches the
            // shot angle and starts back. At that point the stamp shows and the flip begins. The
            // start offset set here delays the reverse leg by 400 ms.
            public void onAnimationRepeat(Animation animation){
                if (stamp!=null) stamp.setVisibility(View.VISIBLE);
                frmShot.startAnimation(flipAn);
                animation.setStartOffset(400);
                super.onAnimationRepeat(animation);

            }
        });
        flipAn.setDuration(FLIP_ANIMATION_DURATION);
        flipAn.setAnimationListener(new AnimationEndListener(){
            // After both flip passes finish, the text goes back to the last shot time with the
            // seconds unit.
            public void onAnimationEnd(Animation animation){

                txtLastShotSpeed.setText( String.format("%.2f", speedLastShot));
                txtUnit.setText(getContext().getString(R.string.unit_sec));
            }
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtLastShotSpeed.setText( String.format("%.2f", speedAverage));
                        txtUnit.setText(getContext().getString(R.string.activityWorkout_average));

                    }
                }, 350);

            }
            public void onAnimationRepeat(Animation animation){

                // Adds a 350 ms pause before the second flip pass.
                animation.setStartOffset(350);
                super.onAnimationRepeat(animation);

            }        });

        // The last shot time is shown right away so it is visible during the arm swing, before the
        // flip swaps it for the average.
        txtLastShotSpeed.setText( String.format("%.2f", speedLastShot));
        txtUnit.setText(getContext().getString(R.string.unit_sec));

        // Rotation time is proportional to the angle. For example, 0.75 s gives 180 degrees, and
        // 700*180/215 = 586 ms, with 100 ms as the floor.
        an.setDuration(Math.max(100, (int)(FLIP_ANIMATION_DURATION * getRotationAngle(speedLastShot) / MAX_ROTATION_ANGLE)));
        an.setInterpolator(new DecelerateInterpolator());
        // This single reversed repeat makes the arm swing out and back, and it is what triggers
        // onAnimationRepeat above.
        an.setRepeatCount(1);
        an.setFillAfter(true);
        an.setFillEnabled(true);
        an.setRepeatMode(Animation.REVERSE);


        flipAn.setInterpolator(new AccelerateInterpolator());
        flipAn.setRepeatCount(1);
        imgArm.setAnimation(an);
        imgArm.getAnimation().startNow();
    }

    public double getSpeedAverage() {
        return speedAverage;
    }

    /**
     * Only stores the value. It is displayed 350 ms after the next flip starts.
     */
    public void setSpeedAverage(double speedAverage) {
        this.speedAverage = speedAverage;
    }

//-----------------------
// private
//-----------------------

    private void setupPadding(){
        getContext().getResources().getDrawable(ORANGE_COIN_ID);
        // Padding each image's top by its own intrinsic height puts the drawable in the lower half
        // of a box twice its height. When the view wraps its content, the view's centre, which is
        // used as the rotation pivot, then sits at the drawable's top edge.
        int paddingArm = imgArm.getDrawable().getIntrinsicHeight();
        int paddingGreenPeg = imgGreenPeg.getDrawable().getIntrinsicHeight();

        imgArm.setPadding(0, paddingArm, 0, 0);
        frmGreenGoal.setPadding(0, paddingGreenPeg, 0, 0);
    }

    private float getRotationAngle(double shotSpeed){
        // clamp the speed to the displayed range and map it linearly onto the arm angle
        shotSpeed = SHOT_SPEED_DISPLAY_MAX < shotSpeed ? SHOT_SPEED_DISPLAY_MAX : shotSpeed;
        shotSpeed = SHOT_SPEED_DISPALY_MIN > shotSpeed ? SHOT_SPEED_DISPALY_MIN : shotSpeed;

        // A linear map from time to degrees. 0.5 s gives -270+585 = 315 and 1.0 s gives 45, so
        // faster shots swing further.
        return (float)(-540 * shotSpeed + 585);
    }

    /**
     * The peg frame is turned to the goal's angle and its label is counter-rotated by the same
     * amount so the text stays upright. The goal shows one decimal, while shots show two.
     */
    private void setupGoalPeg(){
        frmGreenGoal.setRotation(getRotationAngle(speedGoal));
        txtGoal.setRotation(-getRotationAngle(speedGoal));
        txtGoal.setText(String.format("%.1f" , speedGoal));
    }

    /**
     * Builds an invisible container rotated to the shot angle, holding the current shot number in
     * a circle that is counter-rotated to stay upright.
     */
    private LinearLayout getStampView(float rotateAngle) {
        TextView txtView = new TextView(ctx);
        FrameLayout.LayoutParams txtLayoutParams = new FrameLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams lytLayoutParams = new FrameLayout.LayoutParams(
                                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lytContainer = new LinearLayout(ctx);

        int armHeight =  imgArm.getDrawable().getIntrinsicHeight();


        // lay the container in the center of the place where the arm rotating with shot estimate
        lytLayoutParams.gravity = Gravity.CENTER;
        // A top padding of twice the arm height, less 30 dp, pushes the circle outward from the
        // shared centre along the rotated direction.
        lytContainer.setPadding(0, (2*armHeight - DpVisitor.toPixels(30)), 0, 0);

        lytContainer.setLayoutParams(lytLayoutParams);
        lytContainer.setVisibility(View.INVISIBLE);

        txtView.setBackgroundResource(R.drawable.img_shot_circle);
        txtView.setTextAppearance(ctx, R.style.TextSmallNormalWhite);

        txtLayoutParams.gravity = Gravity.BOTTOM;
        txtView.setGravity(Gravity.CENTER);
        txtView.setLayoutParams(txtLayoutParams);
        txtView.setText(Integer.toString(shotNumber));

        lytContainer.addView(txtView);
        lytContainer.setRotation(rotateAngle);
        txtView.setRotation(-rotateAngle);

        return lytContainer;
    }

    public int getShotNumber() {
        return shotNumber;
    }

    public void setShotNumber(int shotNumber) {
        this.shotNumber = shotNumber;
    }

}
