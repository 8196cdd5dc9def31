/*
 * Flies a points coin across a container. A coin sits in the front frame, and for the flip variant
 * a second coin waits in the back frame. The view is added to the container, grows on its way to
 * the middle, optionally flips, then shrinks toward the final point and is removed before the
 * caller's end action runs. The steps are pushed onto SequentialActions in reverse of the order
 * they run, and each one starts the next when its animation ends. The six coordinates are pixel
 * translations inside the container.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.share.SequentialActions;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.tools.EndActionAnimatorListener;

/**
 * Presenter that displays point coins, flipping
 * them, and animating them to the counter.
 */
public class AddPointsPresenter extends Presenter {
	
	/**
	 * MIDDLE_PAUSE is passed to SequentialActions.push with the move and flip steps. The other
	 * three are durations in milliseconds, and FLIP_DURATION times the flip step through a handler
	 * delay.
	 */
	private static final int MIDDLE_PAUSE = 1000;
	private static final int FLIP_DURATION = 350;
	private static final int START_TO_MIDDLE_DURATION = 400;
	private static final int MIDDLE_TO_FINAL_DURATION = 400;
	
	private final Handler handler = new Handler();

	private final FrameLayout container;
	private final float scaleRatio;
	
	private int startX;
	private int startY;
	private int middleX;
	private int middleY;
	private int finalX;
	private int finalY;
	
	@UiField
	private FrameLayout frmObverse;
	
	@UiField
	private FrameLayout frmReverse;
	
	public AddPointsPresenter(Context context,
			FrameLayout container,
			float scaleRatio) {
		super(context, R.layout.presenter_add_points);
		
		this.container = container;
		this.scaleRatio = scaleRatio;
		
		// The container's width and height are read once here, so a container that has not been
		// laid out yet gives zero-based positions; the set*Position methods override them.
		setDefaultCoordinates();
	}
	
	private void setDefaultCoordinates() {
		
		final int coinSize = getDefaultCoinWidth();
		
		startX = -coinSize;
		startY = container.getHeight();
		// Example: with a 1080x1920 container and a 400 px coin, the start is (-400, 1920), fully
		// off the left edge at the bottom. The middle is ((1080-400)/2, (1920-400)/2) = (340,
		// 760), so the whole coin is centred.
		middleX = (container.getWidth() - coinSize) / 2;
		middleY = (container.getHeight() - coinSize) / 2;
		finalX = container.getWidth() - DpVisitor.toPixels(30);
		finalY = DpVisitor.toPixels(16);
	}
	
	private int getDefaultCoinWidth() {
		
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.img_orange_score_coin);
		int padding = DpVisitor.toPixels(36);
		
		// The 36 dp padding is counted on both sides of the drawable's intrinsic width.
		return drawable.getIntrinsicWidth() + padding * 2;
	}
	
	public void setStartPosition(int x, int y) {
		startX = x;
		startY = y;
	}
	
	public void setMiddlePosition(int x, int y) {
		middleX = x;
		middleY = y;
	}
	
	public void setFinalPosition(int x, int y) {
		finalX = x;
		finalY = y;
	}
	
	public void animate(String title,
			final String value,
			final Runnable endAction) {
		final Presenter coin = createCoin(title, value);
		
		// The root action runs last, only after the removal step calls runNextAction.
		SequentialActions actions = new SequentialActions() {
			@Override
			public void run() {
				endAction.run();
			}
		};
		
		// Removal is pushed first so that it runs after every animation step has finished.
		actions.push(new SequentialActions() {
			@Override
			public void run() {
				container.removeView(AddPointsPresenter.this.getView());
				runNextAction();
			}
		});

		actions.push(new SequentialActions() {
			@Override
			public void run() {
				middleToFinalAnimation(getNextAction());
			}
		});
		
		actions.push(new SequentialActions() {
			@Override
			public void run() {
				startToMiddleAnimation(getNextAction());
			}
		}, MIDDLE_PAUSE);
		
		// Clearing both frames keeps coins from earlier runs from stacking up when the presenter
		// is reused. The back frame stays hidden until a flip shows it.
		frmObverse.removeAllViews();
		frmObverse.setVisibility(View.VISIBLE);
		
		frmReverse.removeAllViews();
		frmReverse.setVisibility(View.INVISIBLE);
		
		frmObverse.addView(coin.getView());
		
		actions.execute();
	}
	
	public void animateWithFlip(String obverseTitle, final String obverseValue,
			String reverseTitle, final String reverseValue,
			final Runnable endAction) {
		final Presenter obverseCoin = createCoin(obverseTitle, obverseValue);
		final Presenter reverseCoin = createCoin(reverseTitle, reverseValue);
		
		SequentialActions actions = new SequentialActions() {
			@Override
			public void run() {
				endAction.run();
			}
		};
		
		actions.push(new SequentialActions() {
			@Override
			public void run() {
				container.removeView(AddPointsPresenter.this.getView());
				runNextAction();
			}
		});

		actions.push(new SequentialActions() {
			@Override
			public void run() {
				middleToFinalAnimation(getNextAction());
			}
		});

		actions.push(new SequentialActions() {
			@Override
			public void run() {
				flipAnimation(getNextAction());
			}
		}, MIDDLE_PAUSE);
		
		actions.push(new SequentialActions() {
			@Override
			public void run() {
				startToMiddleAnimation(getNextAction());
			}
		}, MIDDLE_PAUSE);
		
		frmObverse.removeAllViews();
		frmObverse.setVisibility(View.VISIBLE);
		
		frmReverse.removeAllViews();
		frmReverse.setVisibility(View.INVISIBLE);
		
		frmObverse.addView(obverseCoin.getView());
		frmReverse.addView(reverseCoin.getView());
		
		actions.execute();
	}
	
	private Presenter createCoin(String title, String value) {
		return new AddPointsCoinPresenter(getContext(), title, value);
	}
	
	private void flipAnimation(Runnable endAction) {
		Flip3dAnimation.execute(true, frmObverse, frmReverse);
		
		if (endAction != null) {
			// The next step starts after a fixed 350 ms delay, not on any completion signal from
			// the flip itself.
			handler.postDelayed(endAction, FLIP_DURATION);
		}
	}
	
	private void startToMiddleAnimation(Runnable endAction) {
		final View view = getView();
		
		FrameLayout.LayoutParams layoutParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		// The view joins the container only here, which is why removal in the last step is needed.
		container.addView(view, layoutParams);
		
		// The view grows from half to full size, times scaleRatio; with scaleRatio 2 that is 1.0
		// to 2.0.
		view.setScaleX(0.5f * scaleRatio);
		view.setScaleY(0.5f * scaleRatio);
		view.setTranslationX(startX);
		view.setTranslationY(startY);
		
		view.animate()
		    .translationY(middleY)
		    .scaleX(1.0f * scaleRatio)
		    .scaleY(1.0f * scaleRatio)
		    .setDuration(START_TO_MIDDLE_DURATION)
		    .setInterpolator(new AccelerateInterpolator())
		    .start();
		
		// Both batches run at the same time on the view's one animator. Vertical motion speeds up
		// while horizontal motion slows down, which traces a curve. Only this second batch carries
		// the end listener that continues the sequence.
		view.animate()
			.translationX(middleX)
			.setDuration(START_TO_MIDDLE_DURATION)
			.setInterpolator(new DecelerateInterpolator())
			.setListener(new EndActionAnimatorListener(endAction))
			.start();
	}
	
	private void middleToFinalAnimation(Runnable endAction) {
		final View view = getView();
		
		// Cancelling and snapping to the middle state ensures the final flight starts from exactly
		// the middle, whatever the pause or flip left behind.
		view.animate().cancel();
		
		view.setTranslationX(middleX);
		view.setTranslationY(middleY);
		view.setScaleX(1.0f * scaleRatio);
		view.setScaleY(1.0f * scaleRatio);
		
		// A top-left pivot keeps the shrinking coin's corner on its translation target.
		view.setPivotX(0);
		view.setPivotY(0);
		
		view.animate()
		    .translationY(finalY)
		    .setDuration(MIDDLE_TO_FINAL_DURATION)
		    .setInterpolator(new AccelerateInterpolator())
		    .start();
		
		// The coin shrinks to 3% of its full size: with scaleRatio 1, a 400 px coin ends about 12
		// px wide at (finalX, finalY).
		view.animate()
		    .scaleX(0.03f * scaleRatio)
		    .scaleY(0.03f * scaleRatio)
		    .translationX(finalX)
		    .setDuration(MIDDLE_TO_FINAL_DURATION)
		    .setInterpolator(new DecelerateInterpolator())
		    .setListener(new EndActionAnimatorListener(endAction))
		    .start();
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getMiddleX() {
		return middleX;
	}

	public int getMiddleY() {
		return middleY;
	}

	public int getFinalX() {
		return finalX;
	}

	public int getFinalY() {
		return finalY;
	}
}
