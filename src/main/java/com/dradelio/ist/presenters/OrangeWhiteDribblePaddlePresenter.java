/*
 * Shows a vertical stack of paddle labels that rise as a dribble count grows. startPaddle adds a
 * moving label at the bottom. setCurrentDribble animates that label upward by getBottomMargin and
 * updates its text. freezeCurrentPaddle swaps the moving label for a static one, pinned by bottom
 * margin at the same height. setCurrentDribble and freezeCurrentPaddle do nothing until
 * startPaddle has created a current paddle, and frozen labels stay until reset clears the body.
 */
package com.dradelio.ist.presenters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

public class OrangeWhiteDribblePaddlePresenter extends Presenter {

    private static final int ORANGE_PADDLE_ID = R.drawable.img_orange_paddle;
    private static final int WHITE_PADDLE_ID = R.drawable.img_white_paddle;
    /**
     * Milliseconds, as passed to the view property animator.
     */
    private static final int PADDLE_ANIMATION_DURATION = 200;

    @UiField
    private RelativeLayout lytBody;

    private long currentDribble;

    private final int layoutHeight;

    private String currentPaddleName;
    private TextView currentPaddle;

    public OrangeWhiteDribblePaddlePresenter(Context ctx) {
        super(ctx, R.layout.presenter_dribble_paddle);

        // Every margin is scaled against this height, so the body is exactly as tall as the glow
        // image.
        layoutHeight = ctx.getResources().getDrawable(R.drawable.img_blue_glow).getIntrinsicHeight();
        lytBody.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, layoutHeight));
    }

    /**
     * Overridable hooks that choose the background for the moving paddle and for the frozen
     * paddle.
     */
    protected int getCurrentPaddleImageId() {
        return ORANGE_PADDLE_ID;
    }

    protected int getFrozenPaddleImageId() {
        return WHITE_PADDLE_ID;
    }

    protected void startPaddle(final String paddleName) {
        currentPaddleName = paddleName;
        currentPaddle = getPaddleView(getCurrentPaddleImageId());
        lytBody.addView(currentPaddle);

        // The moving paddle keeps a zero bottom margin for its whole life, and its height is
        // expressed only through translationY.
        setPaddleParams(currentPaddle, 0);
        setCurrentDribble(0);
    }

    protected void freezeCurrentPaddle() {
        if (currentPaddle != null) {
            final TextView fixedPaddle = getPaddleView(getFrozenPaddleImageId());
            setPaddleParams(fixedPaddle, currentDribble);
            fixedPaddle.setText(getPaddleText(currentDribble));
            lytBody.addView(fixedPaddle);
            // The frozen copy takes its height from bottomMargin rather than translation, so it
            // sits where the animation was heading without being animated.
            lytBody.removeView(currentPaddle);
            currentPaddle = null;
            // Clearing the current paddle makes later setCurrentDribble calls no-ops until
            // startPaddle is called again.
            currentDribble = 0;
        }
    }

    protected String getPaddleText(final long dribble) {
        // After reset the name is null, which String.format renders as "null".
        return String.format("%s: %d", currentPaddleName, dribble);
    }

    protected void setCurrentDribble(final long dribble) {
        if (currentPaddle != null) {
            moveCurrentPaddle(dribble);
            currentPaddle.setText(getPaddleText(dribble));
            this.currentDribble = dribble;
        }
    }

    private void moveCurrentPaddle(long dribble) {
        if (currentPaddle != null) {
            // Negative translation moves the label up from its bottom-aligned spot.
            currentPaddle.animate().translationY(-getBottomMargin(dribble)).setDuration(PADDLE_ANIMATION_DURATION).start();
        }
    }

    @SuppressLint("RtlHardcoded")
    private TextView getPaddleView(int bgId) {
        final TextView txtView = new TextView(getContext());
        txtView.setBackgroundResource(bgId);
        txtView.setTextAppearance(getContext(), R.style.TextMediumWhite);
        txtView.setGravity(Gravity.LEFT);
        txtView.setPadding(DpVisitor.toPixels(8), 0, 0, 0);
        return txtView;
    }

    // Grows with the dribble count and approaches the layout height without reaching it.
    protected int getBottomMargin(long dribble) {
        // With a layout height of 150 the denominator adds 10: dribble 10 gives 150 * 10 / 20 =
        // 75, dribble 90 gives 135, and dribble 0 gives 0.
        return (int) (layoutHeight * (dribble / ((double) dribble + (double) layoutHeight / 15)));
    }

    private void setPaddleParams(View paddle, long dribble) {
        final RelativeLayout.LayoutParams txtLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom alignment plus this margin puts a frozen paddle at the same height a moving one
        // reaches by translation for the same dribble.
        txtLayoutParams.bottomMargin = getBottomMargin(dribble);
        paddle.setLayoutParams(txtLayoutParams);
    }

    public void reset() {
        // Removes the frozen paddles too, and the null name and null paddle leave the presenter
        // ready for a fresh startPaddle.
        lytBody.removeAllViews();
        currentPaddle = null;
        currentPaddleName = null;
        currentDribble = 0;
    }
}
