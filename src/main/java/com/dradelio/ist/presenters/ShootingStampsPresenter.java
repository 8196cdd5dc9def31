/*
 * Places circular numbered stamps and other views around a dial by turning an angle and radius
 * into FrameLayout margins relative to a stored centre. Subclasses set the centre and radius,
 * supply a value-to-angle mapping and stamp text, and call addStamp. addStamp builds a stamp in
 * the highlighted style, adds it to frmBody and positions it so its middle lies on the circle.
 * changeStampAppearance switches a stamp between the highlighted and plain styles.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public abstract class ShootingStampsPresenter<T extends Number>
  extends Presenter
{
  private static final float MIN_ROTATION_ANGLE = 10.0F;
  private static final float MAX_ROTATION_ANGLE = 350.0F;
  @UiField
  private FrameLayout frmBody;
  /**
   * Only left and top are used, as the centre's x and y.
   */
  private final Rect center = new Rect(0, 0, 0, 0);
  private int radius;
  
  public ShootingStampsPresenter(Context ctx, int layoutResourceId)
  {
    super(ctx, layoutResourceId);
  }
  
  public Rect getCenter()
  {
    return center;
  }
  
  public void setCenter(int x, int y)
  {
    center.left = x;
    center.top = y;
  }
  
  public int getRadius()
  {
    return radius;
  }
  
  public void setRadius(int val)
  {
    radius = val;
  }
  
  /**
   * Clamps to 10..350, keeping every stamp and the arm out of the 20 degrees around angle zero.
   */
  protected float getRotationAngle(T val)
  {
    return Math.min(Math.max(getAngleFromValue(val), MIN_ROTATION_ANGLE), MAX_ROTATION_ANGLE);
  }
  
  protected TextView addStamp(T val, float angle)
  {
    return addStamp(val, angle, true);
  }
  
  protected int getStampWidth(TextView stamp)
  {
    // Ignores the stamp and returns the highlighted circle's intrinsic width.
    return getContext().getResources().getDrawable(R.drawable.img_last_shot_circle).getIntrinsicWidth();
  }
  
  protected TextView addStamp(T val, float angle, boolean pressed)
  {
    String stampText = getStampText(val);
    
    TextView stamp = createStampView(stampText, pressed);
    int stampWidth = getStampWidth(stamp);
    frmBody.addView(stamp);
    
    // Stamps are treated as square, using the width for both dimensions.
    setViewAngle(stamp, angle, radius, stampWidth, stampWidth);
    
    return stamp;
  }
  
  protected TextView createStampView(String text, boolean pressed)
  {
    Drawable stampDrawable = getContext().getResources().getDrawable(R.drawable.img_last_shot_circle);
    
    TextView view = new TextView(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stampDrawable.getIntrinsicWidth(), stampDrawable.getIntrinsicHeight());
    view.setTextAppearance(getContext(), R.style.TextShotStampLast);
    view.setText(text);
    view.setGravity(Gravity.CENTER);
    view.setLayoutParams(params);
    view.setBackgroundResource(R.drawable.img_last_shot_circle);
    changeStampAppearance(view, pressed);
    return view;
  }
  
  protected void setViewAngle(View v, float angle, int radius, int width, int height)
  {
    Rect pt = new Rect();
    angleToPoint(radius, angle, center, pt);
    // Subtracting half the size puts the view's middle, not its top-left corner, on the point.
    setViewPosition(v, pt.left - width / 2, pt.top - height / 2);
  }
  
  // An angle of zero points straight down from the center.
  private void angleToPoint(float radius, float angle, Rect center, Rect pt)
  {
    // Screen y grows downward, so angle 0 gives real angle 90 and (cx, cy + r), while angle 90
    // gives 180 and (cx − r, cy), to the left; results are truncated to whole pixels.
    float realAngle = angle + 90.0F;
    pt.left = ((int)(radius * Math.cos(realAngle * Math.PI / 180.0D)) + center.left);
    pt.top = ((int)(radius * Math.sin(realAngle * Math.PI / 180.0D)) + center.top);
  }
  
  private void setViewPosition(View v, int left, int top)
  {
    // Copying the current params keeps width and height; the margins then set the offset from the
    // frame's top-left.
    FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(v.getLayoutParams());
    newParams.leftMargin = left;
    newParams.topMargin = top;
    v.setLayoutParams(newParams);
  }
  
  /**
   * Pressed is the latest shot's style, and plain is used once a newer shot arrives.
   */
  protected void changeStampAppearance(TextView stamp, boolean pressed)
  {
    if (pressed)
    {
      stamp.setBackgroundResource(R.drawable.img_last_shot_circle);
      stamp.setTextAppearance(getContext(), R.style.TextShotStampLast);
    }
    else
    {
      stamp.setBackgroundResource(R.drawable.img_shot_circle);
      stamp.setTextAppearance(getContext(), R.style.TextShotStamp);
    }
  }
  
  protected abstract float getAngleFromValue(T value);
  
  protected abstract String getStampText(T value);
}
