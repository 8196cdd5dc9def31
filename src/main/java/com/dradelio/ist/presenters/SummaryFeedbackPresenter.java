/*
 * Shows an expandable feedback section for a quick-training session. Setup asks FeedbackVisitor
 * for text and, if there is any, reveals the section and makes its header clickable. Each tap
 * turns an arrow a quarter turn and, as the turn starts, fades the feedback text in or out.
 * isAnimating blocks taps while the arrow turns, and isFeedbackOpen flips only when the turn ends.
 */
package com.dradelio.ist.presenters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.quicktraining.QuickTrainingContext;
import com.dradelio.ist.visitor.FeedbackVisitor;
import com.dradelio.libdroid.animation.listener.AnimationEndListener;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class SummaryFeedbackPresenter extends Presenter implements View.OnClickListener
{
	private static final long ARROW_ROTATION_DURATION = 500;

	@UiField private ImageView		imgArrow;
	@UiField private TextView		txtFeedback;
	@UiField private LinearLayout	lytParent;
	@UiField private LinearLayout	lytFeedback;

	private final QuickTrainingContext	ctx;
	
	private boolean		isAnimating = false;
	private boolean		isFeedbackOpen = false;
	 
	public SummaryFeedbackPresenter(QuickTrainingContext context)
	{
		super(context.getContext(), R.layout.presenter_summaryfeedback);
		
		this.ctx = context;
		setupPresenter();
	}
	
	@Override
	public void onClick(View v)
	{
		if (v==lytFeedback)
		{
			onArrowclicked();
		}
	}
	
	private void onArrowclicked()
	{
		if (isAnimating)
		{
			return;
		}

		Animation arrowAnimation;
		
		// Closed turns the arrow from 0 to 90 degrees about its center, and open turns it back;
		// fill-after holds the end angle, because a view animation does not change the view's own
		// rotation.
		if (isFeedbackOpen)
		{
			arrowAnimation = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		else
		{
			arrowAnimation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
        
		arrowAnimation.setDuration(ARROW_ROTATION_DURATION);
		arrowAnimation.setFillAfter(true);
		arrowAnimation.setFillEnabled(true);
		arrowAnimation.setAnimationListener(new AnimationEndListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				super.onAnimationStart(animation);
				
				// Runs before isFeedbackOpen flips, so animateFeedbackText sees the state being
				// left: from closed the text fades in, from open it fades out.
				animateFeedbackText();
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				isAnimating = false;
				isFeedbackOpen = !isFeedbackOpen;
			}
		});
		imgArrow.startAnimation(arrowAnimation);
		// Taps are ignored from here until onAnimationEnd, which keeps the open flag matched to
		// the arrow's angle.
		isAnimating = true;
	}
	
	/**
	 * Fades toward the opposite of isFeedbackOpen without changing the flag; onArrowclicked does
	 * the toggle.
	 */
	public void animateFeedbackText()
	{
		if (!isFeedbackOpen)
		{
			txtFeedback.setAlpha(0f);
			txtFeedback.setVisibility(View.VISIBLE);
			// Clearing the listener stops an earlier fade-out's listener from setting the text
			// GONE after this fade-in.
			txtFeedback.animate().alpha(1f).setListener(null).setDuration(333).start();
		}
		else
		{
			AnimatorListenerAdapter animListener = new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
					
					// Set to GONE after fading so the hidden text no longer takes up layout space.
					txtFeedback.setVisibility(View.GONE);
				}
			};
			txtFeedback.animate().alpha(0f).setListener(animListener).setDuration(333).start();
		}
	}

	private void setupPresenter()
	{
		String feedbackText = FeedbackVisitor.getFeedback(ctx);
		// With empty feedback, lytParent keeps its layout visibility and no click listener is set,
		// so header taps do nothing.
		if (!StringUtils.isEmpty(feedbackText))
		{
			lytParent.setVisibility(View.VISIBLE);
			lytFeedback.setOnClickListener(this);
            txtFeedback.setText(feedbackText);
		}
	}
}
