/*
 * FrameLayout that adds the given widget as its child when built. It forwards its own size changes
 * to an optional listener after the base class handles them. The listener receives the holder's
 * size, not the widget's.
 */
package com.dradelio.ist.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame holding one widget and reporting its own size changes to a listener.
 */
public class WidgetHolder extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener onSizeChangedListener;

    public WidgetHolder(Context context, View widget) {
        super(context);
        addView(widget);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        this.onSizeChangedListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setting the listener to null stops reports; the size change itself still happens.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
