/*
 * Dial for angle readings in degrees. Each shot value swings the inherited arm to a position on a
 * five-sector scale (red, yellow, green, yellow, red) and tints a separate glow layer to the
 * matching colour. When the arm arrives, the coin flips to show bonus points and then settles on
 * the rounded angle. getAngleFromArc turns a raw degree value into a dial angle and is used both
 * for the threshold labels drawn at construction and for arm and stamp positions. bonusPts is read
 * during the flip, so it should be set no later than the shot.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.animation.listener.AnimationEndListener;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

public class ShootersTouchPresenter
  extends ShootingPresenter<Double>
{
  @UiField
  private LinearLayout lytCoin;
  @UiField
  private TextView txtValue;
  @UiField
  private TextView txtUnit;
  private int bonusPts = 0;
  /**
   * Last shot value, kept so the flip's end callback can show it.
   */
  private double currentValue = 0.0D;
  /**
   * Created on the constructing thread; posts the mid-flip text swap.
   */
  private final Handler handler = new Handler();
  private final ShootersTouchBgPresenter glowPresenter;
  private static final double RED_SECTOR_ANGLE = 70.0D;
  private static final double YELLOW_SECTOR_ANGLE = 50.0D;
  private static final double GREEN_SECTOR_ANGLE = 115.0D;
  private static final double SECTOR_GAP_ANGLE = 1.0D;
  /**
   * Each ratio spreads its sector's degrees over its arc range: red 70/38 ≈ 1.842, yellow
   * 50/(42-38) = 12.5, green 115/(48-42) ≈ 19.17.
   */
  private static final double RED_SECTOR_RATIO = 1.8421052631578947D;
  private static final double YELLOW_SECTOR_RATIO = 12.5D;
  private static final double GREEN_SECTOR_RATIO = 19.166666666666668D;
  /**
   * Sector boundaries in arc degrees and the values labelled on the dial; they must stay ascending
   * for getAngleFromArc and setShotValue.
   */
  private static final int[] THRESHOLDS = { 38, 42, 48, 52 };
  private static final float MIN_ROTATION_ANGLE = 10.0F;
  private static final float MAX_ROTATION_ANGLE = 350.0F;
  private static final int RED_GLOW = R.drawable.img_red_glow;
  private static final int YELLOW_GLOW = R.drawable.img_yellow_glow;
  private static final int GREEN_GLOW = R.drawable.img_green_glow;
  private static final long FLIP_ANIMATION_DURATION = 700L;
  
  public ShootersTouchPresenter(Context ctx, ShootersTouchBgPresenter glowPresenter)
  {
    super(ctx, R.layout.presenter_shooters_touch);
    this.glowPresenter = glowPresenter;
    
    addLabels();
  }
  
  private void addLabels()
  {
    int coinPadding = DpVisitor.toPixels(20.0F);
    // The negative distance puts the two text labels 35 dp inside the rim, while the degree labels
    // sit 20 dp outside it.
    int notEnoughPadding = -DpVisitor.toPixels(35.0F);
    for (int angle : THRESHOLDS) {
      addLabel(Integer.toString(angle) + "°", coinPadding, getAngleFromArc(angle));
    }
    // Placed 35 degrees either side of dial angle zero and passed straight to addLabel, with no
    // arc mapping or clamping.
    addLabel(R.string.activityQuickTraining_notEnough, notEnoughPadding, 35.0F, R.style.TextSmallNormalWhite);
    addLabel(R.string.activityQuickTraining_tooMuch, notEnoughPadding, -35.0F, R.style.TextSmallNormalWhite);
  }
  
  // Maps an arc value onto the dial: red, yellow, green, yellow and red sectors separated by one-degree gaps.
  private float getAngleFromArc(double arcAngle)
  {
    // Arc 45 falls in green: 70 + 50 + (45 - 42) × 19.17 + 2 = 179.5, near the middle of the dial.
    // The full scale spans 70+50+115+50+70 plus four gaps, 359 degrees.
    double dialAngle = 0.0D;
    if (arcAngle <= THRESHOLDS[0]) {
      dialAngle = arcAngle * RED_SECTOR_RATIO + SECTOR_GAP_ANGLE;
    } else if (arcAngle < THRESHOLDS[1]) {
      dialAngle = RED_SECTOR_ANGLE + (arcAngle - THRESHOLDS[0]) * YELLOW_SECTOR_RATIO + SECTOR_GAP_ANGLE;
    } else if (arcAngle < THRESHOLDS[2]) {
      dialAngle = YELLOW_SECTOR_ANGLE + RED_SECTOR_ANGLE + (arcAngle - THRESHOLDS[1]) * GREEN_SECTOR_RATIO + 2 * SECTOR_GAP_ANGLE;
    } else if (arcAngle < THRESHOLDS[3]) {
      dialAngle = YELLOW_SECTOR_ANGLE + RED_SECTOR_ANGLE + GREEN_SECTOR_ANGLE + (arcAngle - THRESHOLDS[2]) * YELLOW_SECTOR_RATIO + 3 * SECTOR_GAP_ANGLE;
    } else {
      dialAngle = RED_SECTOR_ANGLE + YELLOW_SECTOR_ANGLE + GREEN_SECTOR_ANGLE + YELLOW_SECTOR_ANGLE + (arcAngle - THRESHOLDS[3]) * RED_SECTOR_RATIO + 4 * SECTOR_GAP_ANGLE;
    }
    // Clamped to 10..350, so arc 0 (raw 1) shows at 10 and arc 90 (raw 359) at 350.
    return Math.min(Math.max((float)dialAngle, MIN_ROTATION_ANGLE), MAX_ROTATION_ANGLE);
  }
  
  public void setShotValue(Double val)
  {
    // Stored before super.setShotValue, which starts the arm animation that leads to the flip
    // reading this field.
    currentValue = val.doubleValue();
    super.setShotValue(val);
    
    // Same boundaries as the dial sectors: 38 is still red, 42 to just under 48 green, 48 yellow,
    // 52 and above red.
    int resGlow = -1;
    if (val.doubleValue() <= THRESHOLDS[0]) {
      resGlow = RED_GLOW;
    } else if (val.doubleValue() < THRESHOLDS[1]) {
      resGlow = YELLOW_GLOW;
    } else if (val.doubleValue() < THRESHOLDS[2]) {
      resGlow = GREEN_GLOW;
    } else if (val.doubleValue() < THRESHOLDS[3]) {
      resGlow = YELLOW_GLOW;
    } else {
      resGlow = RED_GLOW;
    }
    glowPresenter.setGlowImageResource(resGlow);
  }
  
  protected float getAngleFromValue(Double val)
  {
    // The base class clamps this result again to the same 10..350 range.
    return getAngleFromArc(val.doubleValue());
  }
  
  protected String getCoinText(Double val)
  {
    // Rounds half up, so 41.5 becomes "42°".
    return Integer.toString((int)Math.round(val.doubleValue())) + "°";
  }
  
  protected String getCoinUnit()
  {
    return "";
  }
  
  protected void onArmValuePosition(Double value)
  {
    // Called when the arm reaches the value, right after the base adds the shot stamp.
    startFlipAnimation();
  }
  
  private void startFlipAnimation()
  {
    // The pivot is the coin layout's centre measured now, so the coin must already have been laid
    // out.
    final Flip3dAnimation flipAn = new Flip3dAnimation(0.0F, 360.0F, lytCoin.getWidth() / 2, lytCoin.getHeight() / 2);
    flipAn.setDuration(FLIP_ANIMATION_DURATION);
    flipAn.setAnimationListener(new AnimationEndListener()
    {
      public void onAnimationEnd(Animation a)
      {
        // Final face: the rounded shot angle with the unit hidden.
        txtValue.setText(getCoinText(Double.valueOf(currentValue)));
        txtUnit.setVisibility(View.GONE);
      }
      
      public void onAnimationStart(Animation a)
      {
        super.onAnimationStart(a);
        // 350 ms after the start, half of one 700 ms run, the coin switches to bonus points with
        // the points unit.
        handler.postDelayed(new Runnable()
        {
          public void run()
          {
            txtUnit.setVisibility(View.VISIBLE);
            txtValue.setText(Integer.toString(bonusPts));
            txtUnit.setText(getContext().getString(R.string.presenters_pts));
          }
        }, 350L);
      }
      
      public void onAnimationRepeat(Animation a)
      {
        // Delays the second run by 350 ms.
        flipAn.setStartOffset(350L);
        super.onAnimationRepeat(a);
      }
    });
    flipAn.setInterpolator(new AccelerateInterpolator());
    // One repeat gives two full turns: the first reveals bonus points, the second ends on the
    // angle.
    flipAn.setRepeatCount(1);
    lytCoin.startAnimation(flipAn);
  }
  
  public int getBonusPts()
  {
    return bonusPts;
  }
  
  public void setBonusPts(int bonusPts)
  {
    this.bonusPts = bonusPts;
  }
}
