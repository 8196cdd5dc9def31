/*
 * Shows a two-sided card with the session's best consecutive-dribble streak and its total
 * dribbles, flipping between the sides every 4 seconds. setup takes the highest streak over all
 * records and the total from the last record, divides both by the ConsecutiveDribbles denominator,
 * and then calls startAnimation. startAnimation hides the reverse side and queues a flip task that
 * reposts itself on the handler after each flip.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.CollectionUtils;

public class SkillTrainingSummaryConsDribblesPresenter extends Presenter
{

    /**
     * Milliseconds between flips.
     */
    private static final int FLIP_DELAY = 4000;

    @UiField
    private LinearLayout lytObverse;

    @UiField
    private LinearLayout lytReverse;

    @UiField
    private TextView txtBestStreak;

    @UiField
    private TextView txtTotalDribbles;

    private final Handler handler = new Handler();

    /**
     * Which side is showing; it picks the flip direction and is toggled after every flip.
     */
    private boolean isReverse = false;

    private final QuickTrainingContext ctx;

    public SkillTrainingSummaryConsDribblesPresenter(QuickTrainingContext ctx)
    {
        super(ctx.getContext(),
                        R.layout.presenter_skilltraining_summ_consdribbles);
        this.ctx = ctx;
        setup();
    }

    private void setup()
    {
        // The total comes from the last record alone, while the streak is the maximum over all
        // records.
        DribblingRecord lastRecord = CollectionUtils.getLastElement(ctx.getDribblingRecords());
        long bestStreak = 0;

        for (DribblingRecord record : ctx.getDribblingRecords())
        {
            bestStreak = Math.max(record.getCurrentConsecutiveDribbles(), bestStreak);
        }

        // Divides once, after the maximum is found; the cast truncates any fraction.
        bestStreak = (long) (bestStreak / FocusType.ConsecutiveDribbles.getDenominator());

        txtTotalDribbles.setText(Long.toString((long) (lastRecord.getTotalDribbles() / FocusType.ConsecutiveDribbles.getDenominator())));
        txtBestStreak.setText(Long.toString(bestStreak));

        startAnimation();
    }

    private void startAnimation()
    {
        // Reposts itself after each flip, so one post keeps the card flipping until the callbacks
        // are removed.
        final Runnable flipRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (isReverse)
                {
                    Flip3dAnimation.execute(true,
                                    lytReverse,
                                    lytObverse);
                }
                else
                {
                    Flip3dAnimation.execute(true,
                                    lytObverse,
                                    lytReverse);
                }

                isReverse = !isReverse;
                handler.postDelayed(this, FLIP_DELAY);
            }
        };

        // The reverse side starts hidden, so only the obverse shows until the first flip.
        lytReverse.setVisibility(View.GONE);
        handler.postDelayed(flipRunnable, FLIP_DELAY);

        // Flipping stops while the card is off screen and starts again when it returns.
        lytObverse.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                // Removes any queued flip before posting, so reattaching leaves a single flip task
                // with a fresh 4 s countdown.
                handler.removeCallbacks(flipRunnable);
                handler.postDelayed(flipRunnable, FLIP_DELAY);
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                handler.removeCallbacks(flipRunnable);
            }
        });

    }
}
