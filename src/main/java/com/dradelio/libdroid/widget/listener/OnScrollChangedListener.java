/*
 * Callback that receives a scrolled View with its new and old scroll offsets.
 */
package com.dradelio.libdroid.widget.listener;

import android.view.View;

public interface OnScrollChangedListener {
    void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
}
