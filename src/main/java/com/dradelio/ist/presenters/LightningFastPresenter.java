package com.dradelio.ist.presenters;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.workout.WorkoutShotSpeedBgPresenter;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.animation.listener.AnimationEndListener;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Presenter for displaying the shots taken by the player during a workout. Includes coin-flipping animation to the arm, which grabs a stamp/medal which is
 * applied to the edge of the face of the clock.
 */
public class LightningFastPresenter extends Presenter {

	@UiField private FrameLayout frmShot;
	@UiField private FrameLayout frmBody;
	@UiField private ImageView imgArm;
	@UiField private ImageView imgCoin;
	@UiField private TextView txtLastShotSpeed;
	@UiField private TextView txtUnit;
	private double speedLastShot;
	private int bonusPts;
	/**
	 * Numbering starts at 1, and clearStamps restores it to 1.
	 */
	private int shotNumber = 1;
	private final WorkoutShotSpeedBgPresenter glowPresenter;

	private static final float MAX_ROTATION_ANGLE = 215f;
	private final Handler handler = new Handler();
	/**
	 * The sign is always shown: 3 becomes "+3", 0 becomes "+0", -2 becomes "-2".
	 */
	private final DecimalFormat fmt = new DecimalFormat("+#;-#");
	private final ArrayList<LinearLayout> stampsList = new ArrayList<LinearLayout>();

	private LinearLayout stamp = null;
	private final Context ctx;
	
	// constants associated with the selection of the appropriate background
	private static final int RED_GLOW_ID = R.drawable.img_red_glow;
	private static final int ORANGE_GLOW_ID =  R.drawable.img_orange_glow;
	private static final int YELLOW_GLOW_ID =  R.drawable.img_yellow_glow;
	private static final int GREEN_GLOW_ID =  R.drawable.img_green_glow;

	// constants associated with the calculation of the shot speed
	private static final double SHOT_SPEED_DISPALY_MIN = 0.5d;
	private static final double SHOT_SPEED_DISPLAY_MAX = 1.0d;
	
	// constants relating to the animation of the flipping coin
	private static final long FLIP_ANIMATION_DURATION = 700;
	
	public LightningFastPresenter(Context ctx, WorkoutShotSpeedBgPresenter glowPresenter) {
		super(ctx, R.layout.presenter_lightning_fast);

		this.ctx = ctx; 
		this.glowPresenter = glowPresenter;
		setupPadding();
	}
	
	/**
	 * @return time of last shot in seconds
	 */
	public double getSpeedLastShot() {
		return speedLastShot;
	}

	/**
	 * Set the speed of the last shot, representing that fact in terms of arm position, as well as update the stamp for the shot.
	 * @param speedLastShot in seconds (i.e. 0.725 seconds)
	 */
	public void setSpeedLastShot(double speedLastShot) {
		// rotate the arm in relation to the speed of the last shot
		Animation an = new RotateAnimation(0f, getRotationAngle(speedLastShot), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		// flip the coin image when moving the arm
		Flip3dAnimation flipAn = new Flip3dAnimation(0, 360, frmShot.getWidth()/2, frmShot.getHeight()/2);
		
		this.speedLastShot = speedLastShot;
		imgCoin.clearAnimation();

		// The previous stamp is forced visible in case the next shot came before its arm reached
		// the turning point.
		if (stamp != null)
			if (stamp.getVisibility() == View.INVISIBLE)
				stamp.setVisibility(View.VISIBLE);

		// create a new stamp for this shot
		stamp = getStampView(getRotationAngle(speedLastShot));
		stampsList.add(stamp);
		frmBody.addView(stamp);

		// when the arm reaches its target, flip and display the speed and points achieved statistics!
		an.setAnimationListener(new AnimationEndListener() {
			
			@Override
			public void onAnimationRepeat(Animation animation) {

				// apply the stamp only once the arm reaches its target location
				if (stamp != null)
					stamp.setVisibility(View.VISIBLE);
				
				frmShot.startAnimation(flipAn);
				animation.setStartOffset (400);
				super.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		flipAn.setDuration(FLIP_ANIMATION_DURATION);

		// mid-flip show the bonus points for the shot, at the end show the shot speed again
		flipAn.setAnimationListener(new AnimationEndListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				// With the accelerate interpolator, 350 ms of 700 is a quarter turn (0.5² × 360 =
				// 90°), so the text changes while the coin is edge-on.
				super.onAnimationStart(animation);
				
				handler.postDelayed(new Runnable(){
			      public void run(){
					  txtLastShotSpeed.setText(fmt.format(bonusPts));
					  txtUnit.setText(getContext().getString(R.string.presenters_pts));
			      }
			    }, (int)(FLIP_ANIMATION_DURATION/2));
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// Pauses 350 ms between the two flips.
				animation.setStartOffset (350);
				super.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After both flips, the display returns to the shot speed in seconds.
				txtLastShotSpeed.setText(String.format("%.2f", speedLastShot));
				txtUnit.setText(getContext().getString(R.string.unit_sec));
			}
		});
		
		// show the shot speed until the flip starts
		txtLastShotSpeed.setText(String.format("%.2f", speedLastShot));
		txtUnit.setText(getContext().getString(R.string.unit_sec));

		// calculate the duration of the arm rotation based on the speed of the shot
		int arnDur = Math.max(100, (int)(FLIP_ANIMATION_DURATION * getRotationAngle(speedLastShot) / MAX_ROTATION_ANGLE));
		an.setDuration(arnDur);
		an.setInterpolator(new DecelerateInterpolator());
		// One repeat in REVERSE mode swings the arm out to the angle and back to 0.
		an.setRepeatCount(1);
		an.setFillAfter(true);
		an.setFillEnabled(true);
		an.setRepeatMode(Animation.REVERSE);
		
		flipAn.setInterpolator(new AccelerateInterpolator());
		// The coin flips twice, and the text change is timed from the first flip's start.
		flipAn.setRepeatCount(1);
		
		// set the animation on the arm... 
		imgArm.setAnimation(an);
		
		// ... and animate the shot!
		imgArm.getAnimation().startNow();
	}

	/**
	 * @return bonus points awarded for the last-taken shot
	 */
	public double getbonusPts() {
		return bonusPts;
	}
	
	/**
	 * Set the number of bonus points awarded for the last-taken shot - presenter will provide notice that something has happened. 
	 * @param pts the number of bonus points awarded for the last-taken shot
	 */
	public void setBonusPts(int pts) {
		this.bonusPts = pts;

		// change the background picture based on the points awarded for the last shot			
		int bgImageResourceId;
		// -2 and -1 give red, 0 orange, 1 and 2 yellow. Every other value, including below -2,
		// gives green.
		switch (bonusPts){
		case -2:
		case -1:
			bgImageResourceId = RED_GLOW_ID;
			break;

		case 0:
			bgImageResourceId = ORANGE_GLOW_ID;
			break;

		case 1:
		case 2:
			bgImageResourceId = YELLOW_GLOW_ID;
			break;

		default:
			bgImageResourceId = GREEN_GLOW_ID;
			break;
		}

		glowPresenter.setGlowImageResource(bgImageResourceId);
	}

	private void setupPadding() {
		// Top padding equal to the image height doubles the view height. The view centre, used as
		// the rotation pivot, then sits at the arm's bottom end.
		int paddingArm = imgArm.getDrawable().getIntrinsicHeight();
		imgArm.setPadding(0, paddingArm, 0, 0);
	}
	
	/**
	 * @param shotSpeed the shot speed in seconds
	 * @return the arm rotation angle for the given shot speed
	 */
	private float getRotationAngle(double shotSpeed) {
		// Confine selected shot speed within a specific bins
		double shotSpeedConfined = Math.min(SHOT_SPEED_DISPLAY_MAX, Math.max(shotSpeed, SHOT_SPEED_DISPALY_MIN));
		
		// linear mapping of the confined shot speed onto the arm angle
		return (float) (-540.0d * shotSpeedConfined + 585.0d);
	}
	
	/**
	 * The stamp is a centred layout rotated to the arm angle, with its number circle pushed
	 * outward by the top padding. It is created invisible.
	 */
	private LinearLayout getStampView(float angle) {
		TextView txtView = new TextView(ctx);
		FrameLayout.LayoutParams txtLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lytLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(ctx);

		lytLayoutParams.gravity = Gravity.CENTER;

		int paddingBottom = 0;

		// Bottom padding applies only between 90° and 270°, peaking at 50 dp at 180°.
		if (!((angle > 270) || (angle < 90))) {
			paddingBottom = (int) (DpVisitor.toPixels(50) * (Math.sin(((angle - 90.0d) * Math.PI) / 180.0d)));
		}

		linearLayout.setPadding(0, (int) ((imgArm.getDrawable().getIntrinsicHeight()) * 2
		    - ctx.getResources().getDrawable(R.drawable.img_shot_circle).getIntrinsicHeight()), 0, paddingBottom);

		linearLayout.setLayoutParams(lytLayoutParams);
		linearLayout.setVisibility(View.INVISIBLE);

		txtView.setBackgroundResource(R.drawable.img_shot_circle);
		txtView.setTextAppearance(ctx, R.style.TextSmallNormalWhite);

		txtLayoutParams.gravity = Gravity.BOTTOM;
		txtView.setGravity(Gravity.CENTER);
		txtView.setLayoutParams(txtLayoutParams);

		txtView.setText(Integer.toString(shotNumber));
		linearLayout.addView(txtView);

		// The text is counter-rotated so the shot number stays upright.
		linearLayout.setRotation(angle);
		txtView.setRotation(-angle);

		return linearLayout;
	}

	public int getShotNumber() {
		return shotNumber;
	}

	/**
	 * Set the shot number for display on the next stamp
	 * @param shotCount
	 */
	public void setShotNumber(int shotCount) {
		shotNumber = shotCount;
	}
	
	/**
	 * Removes all of the stamps currently applied on the clock face.
	 */
	public void clearStamps(){
		// Clearing also resets numbering to 1 and drops the reference to the latest stamp.
		for (View v : stampsList) {
			frmBody.removeView(v);
		}
		
		stamp = null;
		shotNumber = 1;
		stampsList.clear();
	}
}
