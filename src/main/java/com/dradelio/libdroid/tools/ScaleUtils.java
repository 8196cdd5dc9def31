/*
 * Adapts layouts built for a reference screen of 780x1184 pixels at density 2.0 to the current
 * display. getScaleRatio derives one uniform factor from the display metrics and snaps it to 1.0
 * when it is close. scaleWidget uses such a factor: it wraps a FrameLayout's first child in a
 * WidgetHolder, and on the holder's first size change it sets the frame's pivot from a gravity and
 * applies the scale to the frame.
 */
package com.dradelio.libdroid.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dradelio.ist.widget.WidgetHolder;

public class ScaleUtils {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static String TAG = ScaleUtils.class.getSimpleName();
    
    /**
     * Factors within this distance of 1.0 count as 1.0, so nearly matching screens are left
     * unscaled. getScaleRatio and scaleWidget both use this threshold.
     */
    private static final float     MIN_SCALE_DELTA = 0.1f;
    private static final float     MIN_SCALE_RATIO = 0.0f;
    private static final int       ORIGINAL_DISPLAY_WIDTH  = 780;
    private static final int       ORIGINAL_DISPLAY_HEIGHT = 1184;
    private static final float     ORIGINAL_DENSITY = 2.0f;
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    
    public static float getScaleRatio(Context context) {
        
        float real_density  = context.getResources().getDisplayMetrics().density;
        int real_width   = context.getResources().getDisplayMetrics().widthPixels;
        int real_height  = context.getResources().getDisplayMetrics().heightPixels;
        
        // The density ratio converts real pixels into reference-density pixels. Example: a
        // 1080x1920 screen at density 3.0 gives 0.667, a width factor of 1080/780*0.667 = 0.923
        // and a height factor of 1920/1184*0.667 = 1.081.
        float density_ratio = ORIGINAL_DENSITY / real_density;
        float default_scale_ratio_w = (real_width / (float)ORIGINAL_DISPLAY_WIDTH) * density_ratio;
        float default_scale_ratio_h = (real_height / (float)ORIGINAL_DISPLAY_HEIGHT) * density_ratio;
        
        // The smaller factor is used so the scaled layout fits both dimensions. In the example
        // above that is 0.923, which lies within 0.1 of 1.0 and so becomes 1.0.
        float scale_ratio = Math.min(default_scale_ratio_h, default_scale_ratio_w);
      
        if( (scale_ratio < MIN_SCALE_RATIO) || Math.abs(scale_ratio -1.0f) < MIN_SCALE_DELTA) {
            scale_ratio = 1.0f;
        }
        return scale_ratio;
        
    }
    
    
    public static void scaleWidget( final FrameLayout frm, final float scale, final int gravity ){
        
        // Nothing is changed when the frame has no child or the scale is within MIN_SCALE_DELTA of
        // 1.0.
        if( frm.getChildCount() > 0 &&
                Math.abs(scale  -1.0f) >= MIN_SCALE_DELTA 
                ) {
            //  -- get widget first
            View widget = frm.getChildAt(0);
            // The child is detached first so it can be placed inside the holder, which then
            // becomes the frame's only child.
            frm.removeAllViews();
            //  -- add widget layout holder
            
            final WidgetHolder layout_holder = new WidgetHolder( frm.getContext() , widget);
            
            frm.addView(layout_holder);
            layout_holder.setOnSizeChangedListener( new WidgetHolder.OnSizeChangedListener() {
                
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    
                    // The frame's padding is added to the holder size so the pivot lies on the
                    // frame's own outer edge or centre.
                    int fullWidth = w + frm.getPaddingRight() + frm.getPaddingLeft();
                    int fullHeight = h + frm.getPaddingTop() + frm.getPaddingBottom();

                    // Scaling about a pivot keeps that point fixed. A bottom gravity pins the
                    // bottom edge, center-vertical pins the middle, and any other value pins the
                    // top. Horizontal gravity works the same way.
                    if (verticalGravity == Gravity.BOTTOM) {
                        frm.setPivotY(fullHeight);
                    } else if (verticalGravity == Gravity.CENTER_VERTICAL) {
                        frm.setPivotY(fullHeight / 2);
                    } else { // top
                        frm.setPivotY(0);
                    }
                    
                    if (horizontalGravity == Gravity.RIGHT) {
                        frm.setPivotX(fullWidth);
                    } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                        frm.setPivotX(fullWidth / 2);
                    } else { // left
                        frm.setPivotX(0);
                    }
                    
                    // final scale
                    frm.setScaleX(scale);
                    frm.setScaleY(scale);
                    
                    // The listener removes itself, so the pivot and scale are applied only on the
                    // first size change.
                    layout_holder.setOnSizeChangedListener(null);
                }
            });
        }//end scale
        return;
    }

}
