/*
 * Base dial presenter that animates a needle arm for each shot and leaves a trail of numbered
 * stamps around the rim. setShotValue rotates the arm from 0 to the value's clamped angle and
 * back; at the turnaround it places a highlighted stamp and calls onArmValuePosition. On the next
 * shot that stamp is demoted to the plain style and moved to a separate layer capped at twenty
 * entries, oldest fading out first. Subclasses supply the value-to-angle mapping and coin text.
 * Labels sit on circles around a centre and radius taken from the glow and coin drawables.
 */
package com.dradelio.ist.presenters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.animation.listener.AnimationEndListener;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class ShootingPresenter<T extends Number>
  extends ShootingStampsPresenter<T>
{
  /**
   * Angle at which the arm animation reaches its longest duration, 700 ms.
   */
  private static final float MAX_ROTATION_ANGLE = 350.0F;
  private static final int ARM_ANIMATION_PAUSE = 600;
  /**
   * Most demoted stamps kept; beyond this the oldest is faded out.
   */
  private static final int STAMP_COUNT_LIMIT = 20;
  @UiField
  private FrameLayout frmBody;
  @UiField
  private ImageView imgGlow;
  @UiField
  private ImageView imgBgCoin;
  @UiField
  private FrameLayout frmLabels;
  @UiField
  private FrameLayout frmStamps;
  @UiField
  private ImageView imgArm;
  @UiField
  private TextView txtValue;
  @UiField
  private TextView txtUnit;
  /**
   * Highlighted stamp of the latest shot, still in frmBody; null before the first turnaround and
   * after demotion.
   */
  private TextView lastStamp;
  /**
   * Stamp numbers run 1 to 99, then restart at 1.
   */
  private int stampCounter = 0;
  private Deque<TextView> stamps = new ArrayDeque<TextView>(STAMP_COUNT_LIMIT);
  
  public ShootingPresenter(Context ctx, int layoutResourceId)
  {
    super(ctx, layoutResourceId);
    
    // Centre and radius must be set before subclass constructors add labels after this returns.
    setupValues();
    setupPadding();
  }
  
  private void setupValues()
  {
    // Both centre coordinates are half the glow height, so the glow is treated as square; the
    // radius is half the coin height.
    int glowHeight = imgGlow.getDrawable().getIntrinsicHeight();
    int coinHeight = imgBgCoin.getDrawable().getIntrinsicHeight();
    setCenter(glowHeight / 2, glowHeight / 2);
    setRadius(coinHeight / 2);
  }
  
  /**
   * Hook for subclasses, called when the arm reaches the shot's angle.
   */
  protected void onArmValuePosition(T val) {}
  
  public void setShotValue(final T val)
  {
    final float angle = getRotationAngle(val);
    Animation armAnimation = createArmAnimation(angle);
    // Demotes the previous shot's stamp before the new swing starts.
    modifyLastStamp();
    
    armAnimation.setAnimationListener(new AnimationEndListener()
    {
      public void onAnimationEnd(Animation a) {}
      
      // The repeat boundary is where the arm has reached the target and turns back, so the stamp
      // appears at the arm tip.
      public void onAnimationRepeat(Animation a)
      {
        lastStamp = addStamp(val, angle);
        onArmValuePosition(val);
        // A 600 ms start offset holds the arm at the value before the return swing.
        a.setStartOffset(ARM_ANIMATION_PAUSE);
        super.onAnimationRepeat(a);
      }
    });
    imgArm.setAnimation(armAnimation);
    armAnimation.startNow();
    
    // Coin text updates at once, while the stamp waits for the arm.
    txtValue.setText(getCoinText(val));
    txtUnit.setText(getCoinUnit());
  }
  
  private Animation createArmAnimation(float angle)
  {
    Animation animation = new RotateAnimation(0.0F, angle, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    // Duration scales with angle: 175 degrees gives 700 × 175 / 350 = 350 ms; 10 degrees gives 20
    // ms, raised to the 100 ms floor.
    animation.setDuration(Math.max(100, (int)(700.0F * angle / MAX_ROTATION_ANGLE)));
    animation.setInterpolator(new DecelerateInterpolator());
    animation.setRepeatCount(1);
    // Fill settings keep the last frame after the reversed repeat, leaving the arm at 0.
    animation.setFillAfter(true);
    animation.setFillEnabled(true);
    // Reverse mode makes the single repeat swing the arm back to 0. The pivot is the arm
    // view's centre.
    animation.setRepeatMode(Animation.REVERSE);
    return animation;
  }
  
  private void modifyLastStamp()
  {
    if (lastStamp != null)
    {
      // Moving from frmBody to frmStamps means only demoted stamps count toward the limit.
      frmBody.removeView(lastStamp);
      changeStampAppearance(lastStamp, false);
      frmStamps.addView(lastStamp);
      stamps.addLast(lastStamp);
      lastStamp = null;
      // At most one stamp is added per call, so removing the single oldest keeps the deque at 20.
      if (stamps.size() > STAMP_COUNT_LIMIT) {
        removeStamp(stamps.pollFirst());
      }
    }
  }
  
  private void removeStamp(final TextView stamp)
  {
    Animator.AnimatorListener l = new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        frmStamps.removeView(stamp);
        super.onAnimationEnd(animation);
      }
    };
    // The view leaves frmStamps only after its one-second fade-out finishes.
    if (stamp != null) {
      stamp.animate().alpha(0.0F).setDuration(1000L).setListener(l).start();
    }
  }
  
  private void setupPadding()
  {
    // Pads the top by the drawable's own height; the arm rotation pivots on the view's centre.
    int armPaddingTop = imgArm.getDrawable().getIntrinsicHeight();
    imgArm.setPadding(0, armPaddingTop, 0, 0);
  }
  
  protected String getStampText(T val)
  {
    // clearStamps also resets this counter to 0.
    if (stampCounter >= 99) {
      stampCounter = 0;
    }
    return Integer.toString(++stampCounter);
  }
  
  protected void addLabel(String labelText, int distanceFromRim, float angle)
  {
    addLabel(labelText, distanceFromRim, angle, -1);
  }
  
  protected void addLabel(int labelTextId, int distanceFromRim, float angle)
  {
    addLabel(getString(labelTextId), distanceFromRim, angle, -1);
  }
  
  protected void addLabel(int labelTextId, int distanceFromRim, float angle, int labelStyle)
  {
    addLabel(getString(labelTextId), distanceFromRim, angle, labelStyle);
  }
  
  protected void addLabel(String labelText, int distanceFromRim, float angle, int labelStyle)
  {
    // Labels use the dial radius plus an offset, and a negative offset moves them inside the rim.
    int radius = getRadius() + distanceFromRim;
    
    TextView label = createLabelView(labelText, labelStyle);
    frmLabels.addView(label);
    
    Rect bounds = getTextBounds(label);
    setViewAngle(label, angle, radius, bounds.width(), bounds.height());
  }
  
  private TextView createLabelView(String text, int labelStyle)
  {
    TextView label = new TextView(getContext());
    label.setText(text);
    label.setGravity(Gravity.CENTER);
    // A style id of 0 or less, such as the -1 from the shorter overloads, falls back to the medium
    // white style.
    label.setTextAppearance(getContext(), labelStyle > 0 ? labelStyle : R.style.TextMediumNormalWhite);
    label.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    return label;
  }
  
  private Rect getTextBounds(TextView view)
  {
    Paint textPaint = view.getPaint();
    String[] lines = view.getText().toString().split("\\r?\\n");
    Rect lineRect = new Rect();
    Rect finalRect = new Rect();
    for (String line : lines)
    {
      textPaint.getTextBounds(line, 0, line.length(), lineRect);
      finalRect.right = Math.max(finalRect.right, lineRect.width());
      finalRect.bottom += lineRect.height();
    }
    return finalRect;
  }
  
  protected abstract String getCoinText(T value);
  
  protected abstract String getCoinUnit();
  
  public void clearStamps()
  {
    // Drops the highlighted stamp too, so the next shot has nothing to demote.
    frmBody.removeView(lastStamp);
    lastStamp = null;
    frmStamps.removeAllViews();
    stamps.clear();
    stampCounter = 0;
  }
}
