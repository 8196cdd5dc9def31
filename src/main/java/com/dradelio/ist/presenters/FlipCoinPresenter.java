package com.dradelio.ist.presenters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

/**
 * Class for flipping a coin between two presenters!
 */
public class FlipCoinPresenter extends Presenter {

	private static final int FLIP_DELAY = 4000;
	@UiField private FrameLayout frmObverse;
	@UiField private FrameLayout frmReverse;
	private final Handler handler = new Handler();
	private boolean isReverse = false;
	private int delay;
	
	
	public FlipCoinPresenter(Context context) {
		super(context, R.layout.presenter_skilltraining_summary_flip_coin);
	}
	
	/**
	 * Animate between two given presenters using the default flip-delay
	 * @param obversePresenter the presenter representing the front of the coin
	 * @param reversePresenter the presenter representing the reverse of the coin
	 */
	public void animate(final Presenter obversePresenter, final Presenter reversePresenter) {
		animate(obversePresenter, reversePresenter, FLIP_DELAY);
	}

	/**
	 * Animate between two given presenters using the given flip-delay
	 * @param obversePresenter the presenter representing the front of the coin
	 * @param reversePresenter the presenter representing the reverse of the coin
	 * @param delay the delay between flips, in milliseconds
	 */
	public void animate(final Presenter obversePresenter, final Presenter reversePresenter, int delay) {
		this.delay = delay;
		// Both faces are added at once. The reverse face stays hidden until the first flip.
		frmReverse.addView(reversePresenter.getView());
		frmObverse.addView(obversePresenter.getView());
		startAnimation();
	}

	/**
	 * The first flip comes one delay after this call, not at once. The runnable then reposts
	 * itself every delay ms while the coin is attached to a window.
	 */
	private void startAnimation() {
		
		// create the runnable that will be repeatedly run to animate each flip
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				
				// isReverse tracks which face is showing. Each flip goes from the shown face to
				// the hidden one.
				if (isReverse)
					Flip3dAnimation.execute(true, frmReverse, frmObverse);
				else 
					Flip3dAnimation.execute(true, frmObverse, frmReverse);
		
				isReverse = !isReverse;
				handler.postDelayed(this, delay);
			}
		};

		// Stop flipping when the coin leaves the window and start again when it returns.
		frmObverse.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				handler.removeCallbacks(run);
				handler.postDelayed(run, delay);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(run);
			}
		});

		// Only the obverse face shows before the first flip.
		frmReverse.setVisibility(View.GONE);
		handler.postDelayed(run, delay);
	}
}
