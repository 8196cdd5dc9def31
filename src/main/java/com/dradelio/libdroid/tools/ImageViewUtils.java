/*
 * Makes an ImageView's height follow its drawable's aspect ratio at the view's current width,
 * recomputed after each layout pass of the view.
 */
package com.dradelio.libdroid.tools;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewUtils {

    public static void adjustHeight(final ImageView imgView) {
        imgView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                Drawable d = imgView.getDrawable();
                if (d == null) {
                    return;
                }
                int width = imgView.getWidth(); 
                // Rounds up so the image is not cut short. Example: width 300 and a 200x100
                // drawable give ceil(300*100/200) = 150.
                final int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                
                // The height is changed only when it differs, so the layout this triggers does not
                // start another change.
                if (imgView.getLayoutParams().height != height) {
                    // The change is posted to run after the current layout callback returns,
                    // instead of altering layout params while layout is in progress.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            
                            ViewGroup.LayoutParams parameters = imgView.getLayoutParams();
                            parameters.height = height;
                            imgView.setLayoutParams(parameters);
                            imgView.requestLayout();
                            imgView.invalidate();
                        }
                    });
                }
            }
        });
    }
}
