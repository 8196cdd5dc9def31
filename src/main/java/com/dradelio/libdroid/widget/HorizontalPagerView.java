/*
 * Pages a horizontal scroller. currentPanel holds the target index, always clamped to the panels
 * that exist. onMeasure forces each panel to the panel width before the normal measure. onLayout
 * re-applies the scroll for currentPanel whenever size changes or a jump is pending. On touch
 * release, the view snaps to the nearest panel unless the release caused a fling, which instead
 * moves to the adjacent panel. Scroll and attach events are forwarded to optional listeners.
 */
package com.dradelio.libdroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.dradelio.libdroid.widget.listener.OnAttachedToWindowListener;
import com.dradelio.libdroid.widget.listener.OnScrollChangedListener;

/**
 * Horizontal scroller over one layout of panels that stops on whole panels. Each panel is made as
 * wide as the viewport (the view's own width until setViewportWidth gives a positive one).
 */
public class HorizontalPagerView extends HorizontalScrollView {
    // ===========================================================
    // Fields
    // ===========================================================

    private int viewportWidth;
    /**
     * Kept in the range 0 to panel count minus 1, and 0 when there are no panels.
     */
    private int currentPanel;
    /**
     * Set by setCurrentPanel so the next onLayout scrolls again; before the first layout, the
     * width can be 0 and the immediate scrollTo lands at 0.
     */
    private boolean panelPending;
    /**
     * Set by fling during super.onTouchEvent, so the release snap does not override the fling's
     * target.
     */
    private boolean flung;
    private OnScrollChangedListener onScrollChangedListener;
    private OnAttachedToWindowListener onAttachedToWindowListener;

    // ===========================================================
    // Constructors
    // ===========================================================

    public HorizontalPagerView(Context context) {
        super(context);
    }

    public HorizontalPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void setViewportWidth(int width) {
        viewportWidth = width;
        requestLayout();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setOnAttachedToWindowListener(OnAttachedToWindowListener listener) {
        onAttachedToWindowListener = listener;
    }

    public int getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Jumps to the panel, now or at the next layout.
     */
    public void setCurrentPanel(int panel) {
        currentPanel = clamp(panel);
        panelPending = true;
        // Takes effect now if the view is laid out; otherwise onLayout repeats it via
        // panelPending.
        scrollTo(currentPanel * getPanelWidth(), 0);
    }

    public void scrollToPanel(int panel) {
        currentPanel = clamp(panel);
        smoothScrollTo(currentPanel * getPanelWidth(), 0);
    }

    /**
     * The panel covering the middle of the viewport at that scroll offset.
     */
    public int getPanelForScrollOffset(int offset) {
        int width = getPanelWidth();
        // Adding half a width rounds to the nearest panel: with width 400, offset 250 gives
        // 450/400 = 1, and offset 150 gives 350/400 = 0. A zero width gives 0 instead of dividing
        // by zero.
        return width > 0 ? clamp((offset + width / 2) / width) : 0;
    }

    private int getPanelWidth() {
        return viewportWidth > 0 ? viewportWidth : getWidth();
    }

    private int clamp(int panel) {
        int count = getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                ? ((ViewGroup) getChildAt(0)).getChildCount() : 0;
        // Panels are the children of the first child, if it is a ViewGroup. With 3 panels, 5
        // becomes 2. With none, the minimum is -1 and the maximum then gives 0.
        return Math.max(0, Math.min(panel, count - 1));
    }

    // ===========================================================
    // View
    // ===========================================================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to the width offered by the parent when no viewport width is set.
        int width = viewportWidth > 0 ? viewportWidth : MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup panels = (ViewGroup) getChildAt(0);
            for (int i = 0; i < panels.getChildCount(); ++i) {
                ViewGroup.LayoutParams lp = panels.getChildAt(i).getLayoutParams();
                if (lp != null) {
                    // The layout params are changed before super.onMeasure, so the panels measure
                    // at the new width in this same pass. Panels without params keep their own
                    // width.
                    lp.width = width;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-scrolling on a size change keeps the current panel aligned, since the panel width,
        // and so its offset, may have changed.
        if (changed || panelPending) {
            panelPending = false;
            scrollTo(currentPanel * getPanelWidth(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reset before super so only a fling started by this event counts.
        flung = false;
        // On a fast enough release, HorizontalScrollView calls the overridden fling, which sets
        // flung and picks the target.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            // Snaps to the panel nearest the current offset.
            scrollToPanel(getPanelForScrollOffset(getScrollX()));
        }
        return handled;
    }

    /**
     * A fling moves one panel in its direction.
     */
    @Override
    public void fling(int velocityX) {
        flung = true;
        int width = getPanelWidth();
        // Integer division gives the panel at the viewport's left edge. With width 400 and scrollX
        // 500, that is panel 1: a positive velocity goes to 2, and zero or a negative velocity
        // settles on 1.
        int panel = width > 0 ? getScrollX() / width : 0;
        scrollToPanel(velocityX > 0 ? panel + 1 : panel);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // Fires for every scroll change, including each step of a snap animation.
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttachedToWindowListener != null) {
            // Called only if the listener was set before the view was attached.
            onAttachedToWindowListener.onAttachedToWindow(this);
        }
    }
}
