/*
 * Builds a horizontally scrolling strip of shot items, one per shooting record, and keeps the
 * selected item centred. setShootingRecord grades a shot's release time and arc into two coin
 * states and hands a new item to addShot. addShot chains the item's offset after the previous
 * item, pads the strip so the ends can be centred, selects the newest item and, unless a finger is
 * down, schedules a scroll to it. User scrolling maps the scroll position to an item through
 * getShotAtCenter and selects it. Once touch ends or scrolling pauses, adjustPositionRunnable
 * snaps the strip to the selected item. The touched and autoScroll flags separate user scrolling
 * from scrolling started by the code.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.widget.HorizontalScrollViewExt;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;
import java.util.List;

public class SkillTrainingShotsTakenTwoFocusPresenter extends Presenter implements HorizontalScrollViewExt.Delegate
{
    /**
     * Milliseconds to wait before snapping; every scroll event or touch cancels the pending snap,
     * so it runs only after scrolling pauses.
     */
    private static final int ADJUST_DELAY = 100;

    /**
     * Index of the selected item, or -1 before the first shot is added.
     */
    private int selectedIndex;

    /**
     * Visible width of the first item, recorded when the second shot is added; it turns an item's
     * offset into the scroll position that centres that item.
     */
    private int firstViewWidth;

    @UiField
    private HorizontalScrollViewExt scrShots;

    @UiField
    private LinearLayout lytShots;

    @UiField
    private final List<SkillTrainingShotsTakenItemPresenter> shots = new ArrayList<SkillTrainingShotsTakenItemPresenter>();

    private final Delegate delegate;

    /**
     * Items whose animations were started last, so that selectShot can finish them before starting
     * new ones.
     */
    private int animatedIndexFirst = -1;

    private int animatedIndexSecond = -1;

    private final Runnable adjustPositionRunnable;

    /**
     * True from a down or move event until the finger lifts or the gesture is cancelled.
     */
    private boolean touched = false;

    private final Handler handler = new Handler();

    /**
     * Set while the code scrolls to a newly added shot, so those scroll events do not change the
     * selection; the next touch clears it.
     */
    private boolean autoScroll = false;

    public interface Delegate
    {
        void onShootingRecordSelection(int position);
    }

    public SkillTrainingShotsTakenTwoFocusPresenter(
                    Context context, Delegate delegate)
    {
        super(context, R.layout.presenter_skilltraining_shots_taken_two_focus);

        this.delegate = delegate;

        selectedIndex = -1;

        adjustPositionRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                adjustScrollPosition(true);
            }
        };

        scrShots.setDelegate(this);

        scrShots.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touched = true;
                        // A finger on the strip cancels any pending snap.
                        handler.removeCallbacks(adjustPositionRunnable);
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touched = false;
                        // The snap is posted on release; onScrollChanged reschedules it while a
                        // fling is still moving.
                        handler.postDelayed(adjustPositionRunnable, ADJUST_DELAY);
                        break;
                }

                // Returning false leaves the touch to the scroll view's own scrolling.
                return false;
            }
        });

    }

    /**
     * Returns -1 when nothing is selected. An item's centring position is its offset minus half of
     * (firstViewWidth minus its width minus its scaled margin). The selected item is kept while
     * scrollX lies within half its visible width of that position, with 1 px of slack. Otherwise
     * the search walks left or right from the selected item to the first item whose range reaches
     * scrollX, falling back to the first or last item. For example, an offset of 200, a
     * firstViewWidth of 40, a width of 80 and a margin of -40 give position 200 and a range of 179
     * to 221.
     */
    private int getShotAtCenter(int scrollX)
    {
        int newPosition = -1;

        if (selectedIndex >= 0)
        {
            SkillTrainingShotsTakenItemPresenter selectedShot = shots.get(selectedIndex);
            int offset = selectedShot.getHorizontalOffset();

            offset -= (firstViewWidth - selectedShot.getView().getWidth() - selectedShot.getScaledMargin()) / 2;

            int viewWidth = selectedShot.getView().getWidth() + selectedShot.getScaledMargin();

            if ((scrollX >= offset - viewWidth / 2 - 1) && (scrollX <= offset + viewWidth / 2 + 1))
            {
                newPosition = selectedIndex;
            }
            else if (scrollX < offset - viewWidth / 2)
            {
                newPosition = 0;

                for (int i = selectedIndex - 1; i >= 0; i--)
                {
                    SkillTrainingShotsTakenItemPresenter shot = shots.get(i);
                    viewWidth = shot.getView().getWidth() + shot.getScaledMargin();
                    offset = shot.getHorizontalOffset() - (firstViewWidth - viewWidth) / 2;
                    if (scrollX >= (offset - viewWidth / 2 - 1))
                    {
                        newPosition = i;
                        break;
                    }
                }
            }
            else
            {
                newPosition = shots.size() - 1;

                for (int i = selectedIndex + 1; i < shots.size(); i++)
                {
                    SkillTrainingShotsTakenItemPresenter shot = shots.get(i);
                    viewWidth = shot.getView().getWidth() + shot.getScaledMargin();
                    offset = shot.getHorizontalOffset() - (firstViewWidth - viewWidth) / 2;
                    if (scrollX <= (offset + viewWidth / 2 + 1))
                    {
                        newPosition = i;
                        break;
                    }
                }
            }
        }

        return newPosition;
    }

    @Override
    public void onScrollChanged(int newX, int y, int oldX, int oldY)
    {
        // Only the user's scrolling changes the selection; while autoScroll is set, the selection
        // stays on the newest shot.
        int newPosition = getShotAtCenter(newX);
        if ((newPosition >= 0) && (newPosition != selectedIndex))
        {
            if (!autoScroll)
                selectShot(newPosition);
        }

        // Always restarts the snap timer. While a finger is down no snap is posted, because the
        // release handler posts it.
        handler.removeCallbacks(adjustPositionRunnable);

        if (!touched)
            handler.postDelayed(adjustPositionRunnable, ADJUST_DELAY);
    }

    /**
     * Finishes the previous animations first. The old item shrinks with right = old < new and the
     * new item grows with right = old > new, so a move from 2 to 3 gives true for item 2 and false
     * for item 3. Both indices are kept for the next stopAnimation, and the delegate is told the
     * new index.
     */
    private void selectShot(int newPosition)
    {
        stopAnimation();

        if (selectedIndex >= 0)
            shots.get(selectedIndex).setSelected(false, selectedIndex < newPosition);

        shots.get(newPosition).setSelected(true, selectedIndex > newPosition);

        animatedIndexSecond = selectedIndex;
        animatedIndexFirst = newPosition;
        selectedIndex = newPosition;

        delegate.onShootingRecordSelection(selectedIndex);

    }

    private void stopAnimation()
    {
        if (animatedIndexFirst >= 0)
            shots.get(animatedIndexFirst).stopAnimation();

        if (animatedIndexSecond >= 0)
            shots.get(animatedIndexSecond).stopAnimation();
    }

    /**
     * The new item's offset is the previous item's offset plus its width and scaled margin, so
     * offsets accumulate along the strip.
     */
    private void addShot(SkillTrainingShotsTakenItemPresenter viewModel)
    {
        if (shots.size() >= 1)
        {
            SkillTrainingShotsTakenItemPresenter previousViewModel = shots.get(shots.size() - 1);
            if (shots.size() == 1)
                firstViewWidth = previousViewModel.getView().getWidth() + previousViewModel.getScaledMargin();

            int newOffset = previousViewModel.getHorizontalOffset() + previousViewModel.getView().getWidth() + previousViewModel.getScaledMargin();
            viewModel.setHorizontalOffset(newOffset);
        }

        shots.add(viewModel);

        if (shots.size() == 1)
        {
            // Pads each side by half the screen minus half the first item's width, so a 1080 px
            // screen and an 80 px item give 500 px and the first item can sit centred.
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            int padding = (width - viewModel.getOriginalWidth()) / 2;

            lytShots.setPadding(padding, lytShots.getPaddingTop(), padding, lytShots.getPaddingBottom());
        }

        lytShots.addView(viewModel.getView());

        // The first shot is selected as soon as it is added.
        if (selectedIndex < 0)
            selectShot(0);

        // When no finger is down, the newest shot is selected and, 300 ms later, the strip scrolls
        // to it; the delayed task gives up if a touch has started meanwhile.
        if (!touched)
        {
            int offset = viewModel.getHorizontalOffset();
            offset -= (firstViewWidth - viewModel.getOriginalWidth() - viewModel.getScaledMargin()) / 2;

            selectShot(shots.size() - 1);

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (touched)
                        return;

                    autoScroll = true;
                    adjustScrollPosition(true);
                }
            }, 300L);
        }

    }

    /**
     * Uses the same centring formula as getShotAtCenter and does nothing when the strip is already
     * within 2 px of the target. It smooth-scrolls when animated is true and jumps otherwise.
     */
    private void adjustScrollPosition(boolean animated)
    {
        if (selectedIndex >= 0)
        {
            SkillTrainingShotsTakenItemPresenter selectedShot = shots.get(selectedIndex);
            int offset = selectedShot.getHorizontalOffset();

            offset -= (firstViewWidth - selectedShot.getView().getWidth() - selectedShot.getScaledMargin()) / 2;

            if (Math.abs(offset - scrShots.getScrollX()) > 2)
            {
                if (animated)
                    scrShots.smoothScrollTo(offset, 0);
                else
                    scrShots.setScrollX(offset);
            }
        }
    }

    public void setShootingRecord(ShootingRecord shootingRecord)
    {
        // Divides release time and arc by their focus types' denominators before grading; the arc
        // is truncated to an int.
        ShotCoinState speedState = ShotCoinState.getShotSpeedCoinState(shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator());
        ShotCoinState arcState = ShotCoinState.getShotArcCoinState((int) (shootingRecord.getCurrentShotArc() / FocusType.ShotArc.getDenominator()));

        // Shot numbers start at 1, so the nth item added shows n.
        SkillTrainingShotsTakenItemPresenter viewModel = new SkillTrainingShotsTakenItemPresenter(getContext(), shots.size() + 1, speedState, arcState);

        addShot(viewModel);
    }
}
