/*
 * Runs a page stack inside a ViewAnimator: each child view is a page, and viewToPresenter maps it
 * to its PagePresenter. Pages added with addPage stay in the container. Pages that are pushed, or
 * that were present before a stack reset, are recorded in pushedViews and removed once navigation
 * moves back below them. Navigation calls aboutToEnter or aboutToLeave on presenters before
 * switching the view. onPageChanged then posts the listener notification and presenter.onShow to
 * the handler, after the in-animation ends when there is one.
 */
package com.dradelio.libdroid.widget;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.dradelio.libdroid.animation.factory.LinearNavigationAnimationFactory;
import com.dradelio.libdroid.animation.factory.NavigationAnimationFactory;
import com.dradelio.libdroid.animation.listener.AnimationEndListener;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.widget.listener.OnPageChangedListener;

import java.util.HashMap;
import java.util.HashSet;

public final class NavigationController {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    
    private final ViewAnimator container;
    /**
     * A handler created this way is bound to the looper of the thread that constructs the
     * controller, so page-change notifications run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Pages listed here are removed from the container when navigation goes back past them. Pages
     * not listed stay in place.
     */
    private final HashSet<View> pushedViews = new HashSet<View>();
    /**
     * Every page view in the container needs an entry here. next, back, showPage and
     * showPageAnimated call the looked-up presenter without a null check.
     */
    private final HashMap<View, PagePresenter> viewToPresenter = new HashMap<View, PagePresenter>();
    private OnPageChangedListener onPageChangedListener;
    
    private boolean animated;
    private NavigationAnimationFactory animationFactory;
    
    
    
    // -------------------------------------------------------------------------------------------
    // constructor
    
    public NavigationController(ViewAnimator container) {
        this.container = container;
        
        this.animated = true;
        this.animationFactory = new LinearNavigationAnimationFactory();
    }
    
    /**
     * The view must be a ViewAnimator, or the cast throws ClassCastException.
     */
    public NavigationController(View container) {
        this((ViewAnimator)container);
    }
    
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
    
    public NavigationAnimationFactory getAnimationFactory() {
        return animationFactory;
    }
    
    public void setAnimationFactory(NavigationAnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }
    
    /**
     * Appends a page that stays in the container. It is not shown, and no presenter callback runs.
     */
    public void addPage(PagePresenter presenter) {
        View page = presenter.getView();
        viewToPresenter.put(page, presenter);
        container.addView(page);
    }
    
    /**
     * Inserting at or before the displayed position moves the displayed view up one index.
     * Example: with child 2 displayed and a page inserted at 0, the old page is now at 3. If the
     * container still reports 2, the index is set to 3 here, so the same view stays shown. If the
     * container already shifted the index itself, it is left alone.
     */
    private void insertPage(final PagePresenter presenter, int index) {
        int newIndex = -1;
        if (container.getChildCount() > 0) {
            newIndex = container.getDisplayedChild();
        }
        
        View page = presenter.getView();
        viewToPresenter.put(page, presenter);
        container.addView(page, index);
        
        if (newIndex >= 0 && index <= newIndex && newIndex == container.getDisplayedChild()) {
            container.setDisplayedChild(newIndex+1);
        }
    }
    
    /**
     * Inserts the page right after the displayed one and moves to it with next. It is marked as
     * pushed, so back removes it again.
     */
    public void pushPage(PagePresenter presenter) {
        View page = presenter.getView();
        pushedViews.add(page);
        viewToPresenter.put(page, presenter);
        container.addView(page, container.getDisplayedChild()+1);
        next();
    }
    
    /**
     * Removes the page immediately, with no animation and no page-change notification, and calls
     * aboutToLeave even when the page is not displayed.
     */
    public void removePage(PagePresenter presenter) {
        View page = presenter.getView();
        presenter.aboutToLeave();
        pushedViews.remove(page);
        viewToPresenter.remove(page);
        container.removeView(page);
    }
    
    /**
     * Marks every current page as pushed before inserting the new first page. showPage(0) then
     * removes the old pages from the previously displayed one down to index 1. Pages after the
     * previously displayed one stay in the container, still marked as pushed.
     */
    public void resetStackWithPage(PagePresenter presenter) {
        for (int i = 0, max = container.getChildCount(); i < max; ++i) {
            pushedViews.add(container.getChildAt(i));
        }
        insertPage(presenter, 0);
        showPage(0);
    }
    
    public void resetStackWithPageAnimated(PagePresenter presenter) {
        for (int i = 0, max = container.getChildCount(); i < max; ++i) {
            pushedViews.add(container.getChildAt(i));
        }
        insertPage(presenter, 0);
        showPageAnimated(0);
    }
    
    /**
     * Does nothing when the displayed page is the last one. The incoming presenter gets
     * aboutToEnter before the switch.
     */
    public void next() {
        final int index = container.getDisplayedChild()+1;
        if (index < container.getChildCount()) {
            View view = container.getChildAt(index);
            PagePresenter presenter = viewToPresenter.get(view);
            
            // Both animations are null when animation is off or there is no factory. The change is
            // then reported at once, though still through the posted task.
            Animation inAnim  = animated && animationFactory != null ? animationFactory.buildNextInAnimation()  : null;
            Animation outAnim = animated && animationFactory != null ? animationFactory.buildNextOutAnimation() : null;
            
            presenter.aboutToEnter();
            
            // Reporting depends on the in-animation only. A null in-animation with a non-null
            // out-animation is reported without waiting.
            if (inAnim == null) {
                onPageChanged(index);
            } else {
                ((Animation)inAnim).setAnimationListener(
                        new AnimationEndListener() {
                            public void onAnimationEnd(Animation animation) {
                                onPageChanged(index);
                            }
                        });
            }
            
            container.setInAnimation(inAnim);
            container.setOutAnimation(outAnim);
            container.showNext();
        }
    }
    
    /**
     * Returns false and does nothing when the first page is displayed. Otherwise the displayed
     * presenter gets aboutToLeave and the previous page is shown.
     */
    public boolean back() {
        boolean result = false;
        if (container.getDisplayedChild() > 0) {
            final int index = container.getDisplayedChild()-1;
            
            View currView = container.getCurrentView();
            
            Animation inAnim  = animated && animationFactory != null ? animationFactory.buildPreviousInAnimation()  : null;
            Animation outAnim = animated && animationFactory != null ? animationFactory.buildPreviousOutAnimation() : null;
            
            PagePresenter currPresenter = viewToPresenter.get(currView);
            currPresenter.aboutToLeave();
            
            if (inAnim == null) {
                onPageChanged(index);
            } else {
                ((Animation)inAnim).setAnimationListener(
                        new AnimationEndListener() {
                            public void onAnimationEnd(Animation animation) {
                                onPageChanged(index);
                            }
                        });
            }
            
            container.setInAnimation(inAnim);
            container.setOutAnimation(outAnim);
            container.showPrevious();
            
            // Only a pushed page is discarded when leaving it. A page added with addPage stays in
            // the container for a later next().
            if (pushedViews.contains(currView)) {
                viewToPresenter.remove(currView);
                pushedViews.remove(currView);
                container.removeView(currView);
            }
            result = true;
        }
        return result;
    }
    
    /**
     * Calls aboutToLeave on the displayed page and every page before it, from the highest index
     * down. Pages after the displayed one are skipped, and an empty container does nothing.
     */
    public void aboutToExit() {
        View currView = container.getCurrentView();
        if (currView != null) {
            PagePresenter presenter;
            for (int i = container.getDisplayedChild(); i >= 0; --i) {
                presenter = viewToPresenter.get(container.getChildAt(i));
                if (presenter != null) {
                    presenter.aboutToLeave();
                }
            }
        }
    }
    
    /**
     * An index outside the children gives a null child, and the lookup then returns null.
     */
    public PagePresenter getPage(int index) {
        return viewToPresenter.get(container.getChildAt(index));
    }
    
    public void showPage(final int index) {
        // The index is checked against the number of mapped presenters, not the child count.
        if (index < viewToPresenter.size()) {
            final int oldIndex = container.getDisplayedChild();
            
            View view = container.getChildAt(index);
            PagePresenter presenter = viewToPresenter.get(view);
            presenter.aboutToEnter();
            
            // Both animations are cleared, so this switch is never animated, whatever the animated
            // flag says.
            container.setInAnimation(null);
            container.setOutAnimation(null);
            container.setDisplayedChild(index);
            
            View temp;
            // Walks down from the old index toward the target and removes pushed pages until it
            // meets one that stays. Example: with [A, B*, C*] showing C, showPage(0) removes C and
            // then B. With [A, B, C*] it removes C and stops at B. Moving forward removes nothing.
            for (int i = oldIndex; i > index; --i) {
                temp = container.getChildAt(i);
                if (!pushedViews.contains(temp)) {
                    break;
                }
                
                PagePresenter tempPresenter = viewToPresenter.get(temp);
                tempPresenter.aboutToLeave();
                
                viewToPresenter.remove(temp);
                pushedViews.remove(temp);
                container.removeView(temp);
            }
            
            onPageChanged(index);
        }
    }
    
    /**
     * Unlike showPage, this ignores the animated flag and does not check the index. When the index
     * equals the displayed one, nothing happens and no change is reported. The animation direction
     * comes from comparing the new index with the old one.
     */
    public void showPageAnimated(final int index) {
        int oldIndex = container.getDisplayedChild();
        if (index != oldIndex) {
            View view = container.getChildAt(index);
            PagePresenter presenter = viewToPresenter.get(view);
            Animation inAnimation = null;
            Animation outAnimation = null;
            
            presenter.aboutToEnter();
            
            if (animationFactory != null) {
                if (index < oldIndex) {
                    inAnimation = animationFactory.buildPreviousInAnimation();
                    outAnimation = animationFactory.buildPreviousOutAnimation();
                } else if (index > oldIndex) {
                    inAnimation = animationFactory.buildNextInAnimation();
                    outAnimation = animationFactory.buildNextOutAnimation();
                }
            }
            
            if (inAnimation == null) {
                onPageChanged(index);
            } else {
                ((Animation)inAnimation).setAnimationListener(
                        new AnimationEndListener() {
                            public void onAnimationEnd(Animation animation) {
                                onPageChanged(index);
                            }
                        });
            }
            
            container.setInAnimation(inAnimation);
            container.setOutAnimation(outAnimation);
            container.setDisplayedChild(index);
            
            View temp;
            // Trims pushed pages by the same rules as showPage, right after the switch has
            // started.
            for (int i = oldIndex; i > index; --i) {
                temp = container.getChildAt(i);
                if (!pushedViews.contains(temp)) {
                    break;
                }
                
                PagePresenter tempPresenter = viewToPresenter.get(temp);
                tempPresenter.aboutToLeave();
                
                viewToPresenter.remove(temp);
                pushedViews.remove(temp);
                container.removeView(temp);
            }
        }
    }
    
    public int getCurrentPage() {
        return container.getDisplayedChild();
    }
    
    /**
     * Returns null when the container shows no view.
     */
    public PagePresenter getCurrentPresenter() {
        View view = container.getCurrentView();
        PagePresenter result = null;
        if (view != null) {
            result = viewToPresenter.get(container.getCurrentView());
        }
        return result;
    }
    
    public OnPageChangedListener getOnPageChangedListener() {
        return onPageChangedListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }
    
    /**
     * The posted task looks up the presenter by index when it runs, not when it is posted.
     */
    private void onPageChanged(final int index) {
        // post it in order to be processed after other events (like animation)
        handler.post(new Runnable() {
            public void run() {
                PagePresenter presenter = getPage(index);
                
                if (container != null) {
                    // Clears the animations, so a later direct change to the container does not
                    // reuse the last pair.
                    container.setInAnimation(null);
                    container.setOutAnimation(null);
                }
                
                if (onPageChangedListener != null) {
                    onPageChangedListener.onPageChanged(index, presenter);
                }
                // forward event to presenter
                if (presenter != null) {
                    presenter.onShow();
                }
            }
        });
    }

}
