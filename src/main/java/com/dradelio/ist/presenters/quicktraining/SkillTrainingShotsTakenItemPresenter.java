/*
 * Shows one numbered shot with two coloured dots, and animates it between a half-size unselected
 * look and a full-size selected look. The constructor sets the number and dot images, then setup
 * sizes the dots, measures the item's full width, derives the negative margin that hides the space
 * a half-size item leaves, and starts the item shrunk. setSelected first snaps the item to its old
 * state through setStartPosition, then animates scale and text alpha. The shared listener calls
 * stopAnimation when an animation ends, which forces the final scale, margins and dot visibility
 * from selected and right. The horizontal offset is only stored here, for the parent strip to use.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class SkillTrainingShotsTakenItemPresenter extends Presenter
{

    /**
     * Scale of an unselected item; setup also divides the dot size by it, so a 10 px dot gets a 20
     * px slot that shows as 10 px once the item is scaled down.
     */
    private static final float SCALE_FACTOR = 0.5F;

    @UiField
    private TextView txtValue;

    @UiField
    private ImageView imgLeft;

    @UiField
    private ImageView imgRight;

    /**
     * Current selection state; setSelected writes it only after setStartPosition has read the old
     * value.
     */
    private boolean selected = false;

    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    private final Animator.AnimatorListener animatorListener;

    /**
     * Left position of this item in the parent strip; the parent computes and sets it.
     */
    private int horizontalOffset;

    /**
     * Unscaled item width, used as the pivot for items that move left and to derive scaledMargin.
     */
    private int originalWidth;

    /**
     * Side passed to the last setSelected call; stopAnimation uses it to pick which margin gets
     * scaledMargin.
     */
    private boolean right;

    /**
     * Negative margin of minus half the width, so a half-size item takes only half its layout
     * space; a width of 80 gives -40.
     */
    private int scaledMargin;

    public SkillTrainingShotsTakenItemPresenter(Context context, int shotIndex,
                    ShotCoinState leftState, ShotCoinState rightState)
    {
        super(context, R.layout.presenter_skilltraining_shots_taken_item);
        txtValue.setText(Integer.toString(shotIndex));

        setImageState(imgLeft, leftState);
        setImageState(imgRight, rightState);

        // Must run after the text is set, because getViewWidth measures that text.
        setup();

        // One listener is shared by every scale animation, so the end state is forced whenever any
        // of them finishes.
        animatorListener = new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                stopAnimation();
            }
        };
    }

    public void stopAnimation()
    {
        View container = getView();

        // Cancels a running animation before writing the end values, so the animator does not
        // overwrite them afterwards.
        container.animate().cancel();

        // Selected items sit at full size with no margins and hide their dots; unselected items
        // shrink and put the negative margin on the side chosen by right.
        if (selected)
        {
            container.setScaleX(1.0F);
            container.setScaleY(1.0F);
            setMargins(0, 0);

            imgLeft.setVisibility(View.INVISIBLE);
            imgRight.setVisibility(View.INVISIBLE);
        }
        else
        {
            container.setScaleX(SCALE_FACTOR);
            container.setScaleY(SCALE_FACTOR);
            if (right)
                setMargins(scaledMargin, 0);
            else
                setMargins(0, scaledMargin);

            imgLeft.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the right margin first and the left margin second; every caller passes them in that
     * order.
     */
    private void setMargins(int rightMargin, int leftMargin)
    {
        View container = getView();
        // The cast relies on the container holding margin layout params; setup installs
        // LinearLayout params, which qualify.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.rightMargin = rightMargin;
        params.leftMargin = leftMargin;

        container.setLayoutParams(params);
    }

    private void setup()
    {
        View container = getView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable dot = getContext().getResources().getDrawable(R.drawable.ic_red_dot_small);
        // Enlarges the slot by the inverse of SCALE_FACTOR so that, after the container is halved,
        // each dot shows at its intrinsic size.
        int w = (int) ((float) dot.getIntrinsicWidth() / SCALE_FACTOR);

        // Each image is w high and w wide plus its own horizontal padding.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w + imgLeft.getPaddingRight() + imgLeft.getPaddingLeft(), w);

        int imgWidth = imgLeft.getPaddingLeft() + w + imgLeft.getPaddingRight();
        // Two padded dot slots plus the container's padding, so the item is never narrower than
        // its pair of dots.
        int minWidth = 2 * imgWidth + container.getPaddingRight() + container.getPaddingLeft();
        right = false;

        imgLeft.setLayoutParams(imageParams);
        imgRight.setLayoutParams(imageParams);

        // The wider of the measured text and the two dots; text 50 px wide against a 64 px minimum
        // gives 64.
        originalWidth = Math.max(getViewWidth(), minWidth);

        // Half of originalWidth, negated; 64 gives -32.
        scaledMargin = (int) (-originalWidth * SCALE_FACTOR);

        // Pivot at the top-left corner, so the initial shrink keeps the left edge in place and the
        // right margin absorbs the freed space.
        container.setPivotX(0.0F);
        container.setPivotY(0.0F);
        container.setScaleX(SCALE_FACTOR);
        container.setScaleY(SCALE_FACTOR);

        // Same layout stopAnimation gives an unselected item with right false.
        params.rightMargin = scaledMargin;
        params.leftMargin = 0;

        container.setLayoutParams(params);

        // Matches the dimmed alpha that deselection animates back to.
        txtValue.setAlpha(0.3F);

        imgLeft.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.VISIBLE);
    }

    public int getOriginalWidth()
    {
        return originalWidth;
    }

    public int getScaledMargin()
    {
        return scaledMargin;
    }

    /**
     * Measures the text's pixel bounds with the view's own paint and adds the container's
     * horizontal padding, instead of reading a laid-out width.
     */
    private int getViewWidth()
    {
        View container = getView();
        Paint paint = txtValue.getPaint();
        String text = txtValue.getText().toString();

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width() + container.getPaddingLeft() + container.getPaddingRight();
    }

    /**
     * Resets scale and margin to the item's current state before animating. With right true the
     * pivot is the left edge and the margin goes on the right; otherwise the pivot is
     * originalWidth, the right edge, and the margin goes on the left.
     */
    private void setStartPosition(boolean right)
    {
        int margin = selected ? 0 : scaledMargin;

        View container = getView();

        if (right)
        {
            setMargins(margin, 0);
            container.setPivotX(0.0F);
            container.setPivotY(0.0F);
        }
        else
        {
            setMargins(0, margin);
            container.setPivotX(originalWidth);
            container.setPivotY(0.0F);
        }

        container.setScaleX(selected ? 1.0F : SCALE_FACTOR);
        container.setScaleY(selected ? 1.0F : SCALE_FACTOR);

        this.right = right;
    }

    /**
     * Needs the previous selection still in selected, because setStartPosition reads it; the field
     * is updated last. Both branches animate for 200 ms with deceleration. Dots hide as soon as a
     * selection starts, but reappear only when stopAnimation runs at the end of a deselection.
     */
    public void setSelected(boolean selected, boolean right)
    {
        setStartPosition(right);

        if (selected)
        {
            imgLeft.setVisibility(View.INVISIBLE);
            imgRight.setVisibility(View.INVISIBLE);

            getView().animate().scaleX(1.0F).scaleY(1.0F).setInterpolator(interpolator).setListener(animatorListener).setDuration(200L).start();
            txtValue.animate().alpha(1.0F).setInterpolator(interpolator).setDuration(200L).start();
        }
        else
        {
            getView().animate().scaleX(SCALE_FACTOR).scaleY(SCALE_FACTOR).setListener(animatorListener).setInterpolator(interpolator).setDuration(200L).start();
            txtValue.animate().alpha(0.3F).setInterpolator(interpolator).setDuration(200L).start();
        }

        this.selected = selected;
    }

    /**
     * Red, Orange and Yellow map to their own dots; every other state gets the green dot.
     */
    private void setImageState(ImageView img, ShotCoinState state)
    {
        switch (state)
        {
            case Red:
                img.setImageResource(R.drawable.ic_red_dot_small);
                break;
            case Orange:
                img.setImageResource(R.drawable.ic_orange_dot_small);
                break;
            case Yellow:
                img.setImageResource(R.drawable.ic_yellow_dot_small);
                break;
            default:
                img.setImageResource(R.drawable.ic_green_dot_small);
        }
    }

    public int getHorizontalOffset()
    {
        return horizontalOffset;
    }

    public void setHorizontalOffset(int value)
    {
        horizontalOffset = value;
    }
}
