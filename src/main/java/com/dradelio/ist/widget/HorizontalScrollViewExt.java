/*
 * Forwards each scroll change to an optional delegate after the base view has handled it. Only the
 * context-plus-attributes constructor exists, so the view is meant to be inflated from a layout.
 * There is one delegate at a time.
 */
package com.dradelio.ist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView reporting its scroll changes to a Delegate.
 */
public class HorizontalScrollViewExt extends HorizontalScrollView {

    public interface Delegate {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private Delegate delegate;

    public HorizontalScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate d) {
        this.delegate = d;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no delegate, or after setDelegate(null), scrolling works normally and nothing is
        // reported.
        if (delegate != null) {
            delegate.onScrollChanged(x, y, oldX, oldY);
        }
    }
}
