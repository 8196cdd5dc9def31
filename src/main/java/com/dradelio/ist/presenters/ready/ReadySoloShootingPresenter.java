/*
 * Shows the solo-shooting ready panel and dismisses it when the close icon is tapped. The tap
 * starts a short slide of the container to the left, and the whole presenter view is hidden only
 * when that slide ends.
 */
package com.dradelio.ist.presenters.ready;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ReadySoloShootingPresenter extends Presenter implements View.OnClickListener {

	//--------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------
	
	private static final long ANIMATION_DURATION = 100;
	
	
	//--------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------
	
	@UiField
	private LinearLayout lytContainer;
	
	@UiField
	private ImageView imgClose;
		
	
	//--------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------
	
	public ReadySoloShootingPresenter(Context context) {
		super(context, R.layout.presenter_ready_solo_shooting);
		
		// Only imgClose is given this listener, and onClick acts only for that view.
		imgClose.setOnClickListener(this);
	}
	
	
	//--------------------------------------------------------------
	// Implementation OnClickListener
	//--------------------------------------------------------------
	
	@Override
	public void onClick(View view) {
		if (view == imgClose) {
			onCloseClicked();
		}
	}
	
	private void onCloseClicked() {
		// The distance is the container's width read at tap time. For example, a 600 px wide
		// container moves from 0 to -600 px, fully past the left edge.
		ObjectAnimator animator = ObjectAnimator.ofFloat(lytContainer, "TranslationX", 0f, -lytContainer.getWidth());
		// The slide accelerates, so the panel starts slowly and leaves at full speed.
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(ANIMATION_DURATION);
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE hides the whole presenter view, not only the slid container, and frees its
				// space in the layout.
				getView().setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}
}
