/*
 * Lets the user pick how many shots were made by tapping one of up to eleven numbered coin
 * checkboxes placed on an arc around a center coin, then confirming with a done button. Setup
 * binds the coins and labels them from the shared offset. It places the coins and both buttons
 * with angleToPoint and setPosition, then fades the coins in. When there are more shots than
 * coins, an offset button switches the labels between a base of 0 and a base of 10. Done animates
 * the widget away and reports offset plus coin index to the delegate when the slide ends,
 * optionally after flipping to an accuracy-points coin.
 */
package com.dradelio.ist.presenters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.tools.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class ShotAccuracyPresenter extends Presenter implements View.OnClickListener
{
	//@formatter:off
	public interface Delegate
	{
		void onShotAccuracySelection(int shots);
	}
		
	private static final int			SHOTS_ON_SCREEN	= 11;
	/**
	 * With 28.5 degrees between coins, eleven coins span 75 + 10 * 28.5 = 360 degrees.
	 */
	private static final int			START_ANGLE		= 75;
	private static final int			END_ANGLE		= 360;
	/**
	 * Milliseconds between starting the flip to the accuracy coin and starting the exit animation.
	 */
	private static final int 			AFTER_FLIP_DELAY = 2500;
	//@formatter:on

	@UiField
	private FrameLayout		frmWidget;
	@UiField
	private Button			btnOffset;
	@UiField
	private Button			btnDone;
	@UiField
	private TextView		txtShotsMade;
	
	@UiField
	private FrameLayout frmAccuracyCoin;
	@UiField
	private FrameLayout frmCenterCoin;
	@UiField
	private FrameLayout frmShotCoins;
	@UiField
	private TextView txtAccuracyPts;	

	@UiField
	private ImageView imgCenterCoin;	
	
	/**
	 * Coins in tag order, so a coin's list index equals its label minus offset; only tags that are
	 * found get added.
	 */
	private final List<CheckBox> shots = new ArrayList<CheckBox>();

	private CheckBox			selectedCoin;
	/**
	 * Added to every coin label; toggles between 0 and 10.
	 */
	private int					offset;
	private final Delegate		delegate;
	private final int			totalShots;
	
	/**
	 * Read in onDoneClicked, so it must be set before done is tapped.
	 */
	private boolean showAccuracyPts = false;
	/**
	 * Keeps the delegate from being called more than once, even if the exit animation reports its
	 * end again.
	 */
	private boolean isFinalAnimationFinished = false;
	private final Handler handler = new Handler();
	

	public ShotAccuracyPresenter(Context ctx, int totalShots, Delegate delegate)
	{
		super(ctx, R.layout.presenter_shot_accuracy);
		this.delegate = delegate;
		this.totalShots = totalShots;
		setupUI();
	}

	// -----
	// Event Handlers
	// -----
	@Override
	public void onClick(View v)
	{
		if (v == btnDone)
		{
			onDoneClicked();
		}
		else if (v == btnOffset)
		{
			onOffsetClicked();
		}
		else if (shots.contains(v))
		{
			onShotsMadeClicked((CheckBox) v);
		}
	}

	// -----
	// UI Methods
	// -----
	private void setupUI()
	{
		// Setup Members
		selectedCoin = null;
		offset = 0;

		// Bind
		bindShotsMadeButtons();

		// Setup UI
		setShotsMadeButtonText();
		arrangeViews();
		displayViewsWithAnimation();

		// Bind buttons
		btnDone.setOnClickListener(this);
		btnDone.setVisibility(View.INVISIBLE);

		txtShotsMade.setVisibility(View.GONE);

		if (totalShots > SHOTS_ON_SCREEN)
		{
			// The offset button sits at this coin's angle, and setShotsMadeButtonText never
			// changes index 0's visibility, so the coin stays hidden under it.
			shots.get(0).setVisibility(View.INVISIBLE); // Hide first.
			btnOffset.setVisibility(View.VISIBLE);
			btnOffset.setOnClickListener(this);
		}
		else
		{
			btnOffset.setVisibility(View.INVISIBLE);
		}

		scaleWidget();
	}

	private void scaleWidget()
	{
		float scaleRatio = ScaleUtils.getScaleRatio(getContext());
		// Only enlarges; a ratio at or below 1 leaves the widget unscaled.
		if (scaleRatio > 1f)
		{
			frmWidget.setScaleX(scaleRatio);
			frmWidget.setScaleY(scaleRatio);
		}
	}

	//@formatter:off
	private void bindShotsMadeButtons()
	{
		for (int i = 0; i < SHOTS_ON_SCREEN; ++i)
		{
			CheckBox shot = (CheckBox) findViewWithTag("chkShotsMade" + i);
			if (shot != null)
			{
				shot.setOnClickListener(this);
				shots.add(shot);
			}
		}
	}
	//@formatter:on

	private void setShotsMadeButtonText()
	{
		int i = 0;
		for (CheckBox shot : shots)
		{
			// Index 0 is skipped because it is hidden in this mode; other coins hide when their
			// label exceeds totalShots, e.g. totalShots 15 with offset 10 shows 11 to 15 and hides
			// 16 to 20.
			if (totalShots > SHOTS_ON_SCREEN && i > 0)
			{
				shot.setVisibility((offset + i > totalShots) ? View.INVISIBLE : View.VISIBLE);
			}
			shot.setText(Integer.toString(offset + i++));
		}

		btnOffset.setText((offset == 0) ? "+" : "-");
	}

	private void displayViewsWithAnimation()
	{
		int i = 0;
		for (CheckBox shot : shots)
		{
			shot.setAlpha(0);
			// Staggered 100 ms apart; with eleven coins the last starts at 1000 ms and is fully
			// shown at 1200 ms.
			shot.animate().alpha(1).setDuration(200).setStartDelay(100 * i++).start();
		}
	}

	private void hideViewsWithAnimation()
	{
		int i = 0;
		// Walks backwards in 50 ms steps so the last coin fades first; with eleven coins the first
		// coin starts at 500 ms and is gone at 600 ms, which matches the slide's start delay in
		// startDoneAnimation.
		for (int counter = shots.size() - 1; counter >= 0; counter--)
		{
			CheckBox shot = shots.get(counter);
			shot.animate().alpha(0).setDuration(100).setStartDelay((50 * i++)).start();
		}
	}

	//@formatter:off
	private void arrangeViews()
	{
		int coinWidth = imgCenterCoin.getDrawable().getIntrinsicWidth();
		int coinMargin = imgCenterCoin.getPaddingLeft();
		// Half of 52 dp in pixels, subtracted from each point so that a view of that size is
		// centered on the point instead of anchored at its corner.
		int shotCoinOffset = DpVisitor.toPixels(52.0f) / 2;
		int radius = (coinWidth + coinMargin) / 2;

		// Calculate center of center circle.
		Rect center = new Rect(coinWidth/2 + coinMargin, coinWidth/2 + coinMargin, 0, 0);
		Rect point = new Rect();

		int pos = 0;

		// Set position of done button.
		angleToPoint(radius, 397, center, point);
		setPosition(btnDone, point.left - shotCoinOffset, point.top - shotCoinOffset);
		
		// Set position of offset button.
		angleToPoint(radius,START_ANGLE, center, point);
		setPosition(btnOffset, point.left - shotCoinOffset, point.top - shotCoinOffset);
		

		for (CheckBox shot : shots)
		{
			float angle = START_ANGLE + ((float) 28.5 * pos);
			angleToPoint(radius, angle, center, point);
			setPosition(shot, point.left - shotCoinOffset, point.top - shotCoinOffset);
			++pos;
		}
	}
	//@formatter:on

	private void setPosition(View view, int x, int y)
	{
		// Copies the view's current size into new params so that only the margins change.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getLayoutParams());
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
	}

	//@formatter:off
	private void angleToPoint(float radius, float angle, Rect center, Rect point)
	{
		// The int cast truncates toward zero, so points can be off by less than a pixel.
		point.left = (int)(radius * Math.cos(angle * Math.PI / 180)) + center.left;
		point.top = (int)(radius * Math.sin(angle * Math.PI / 180)) + center.top;
	}
	//@formatter:on

	private int getShotsMade()
	{
		// Example: offset 10 with the coin at index 3 gives 13; this needs selectedCoin to be set,
		// since indexOf returns -1 otherwise.
		return offset + shots.indexOf(selectedCoin);
	}

	// -----
	// Button Events
	// -----
	private void onDoneClicked()
	{
		if (selectedCoin != null)
		{
			final int shotsMade = getShotsMade();
			AnimatorListenerAdapter animAdapter = new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
					if (!isFinalAnimationFinished)
					{
						delegate.onShotAccuracySelection(shotsMade);
					}
					isFinalAnimationFinished = true;
				}
			};
			
			// Detaching the listener stops further taps from starting the exit sequence again.
			btnDone.setOnClickListener(null);
			
			if (showAccuracyPts==false)
			{
				startDoneAnimation(animAdapter);
			} else {
				// Ten points per shot, e.g. 7 shots shows +70.
				txtAccuracyPts.setText("+"+Integer.toString(getShotsMade()*10));
				Flip3dAnimation.execute(true, frmCenterCoin, frmAccuracyCoin);
				handler.postDelayed(new Runnable() { public void run() { startDoneAnimation(animAdapter); } }, AFTER_FLIP_DELAY);
				frmAccuracyCoin.setVisibility(View.GONE);
			}

		}
	}

	private void startDoneAnimation(Animator.AnimatorListener animatorListener) {
		hideViewsWithAnimation();
		btnDone.animate().alpha(0).setDuration(400).start();
		btnOffset.animate().alpha(0).setDuration(400).start();
		// Slides the whole view down by the screen height; the delegate is told only when this
		// slide ends.
		getView().animate().translationY(getContext().getResources().getDisplayMetrics().heightPixels)
			.setDuration(400).setStartDelay(600).setListener(animatorListener).start();
	}

	private void onOffsetClicked()
	{
		Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				setShotsMadeButtonText();
				// Clearing the listener stops the grow-back from triggering this callback again,
				// which would relabel the coins and restart the animation over and over.
				frmShotCoins.animate().scaleX(1).scaleY(1).setDuration(200).setListener(null).start();
				super.onAnimationEnd(animation);
			}
		};

		// Cleared first because the same coin index maps to a different value once the offset
		// flips.
		setSelectedCoin(null);
		// The offset changes now, but the labels update only when the shrink finishes, so they
		// swap while the coins are at half size.
		offset = (offset == 0) ? 10 : 0;
		frmShotCoins.animate().cancel();
		frmShotCoins.animate().scaleX(0.5f).scaleY(0.5f).setDuration(200).setListener(animatorListener).start();
	}

	private void setAnimatedVisibility(View view, int visibility)
	{
		// Hiding is a no-op when already hidden. Cancelling ends a pending hide first, so a show
		// starts from the hidden state.
		if (view.getVisibility() != visibility || visibility == View.VISIBLE)
		{
			view.animate().cancel();

			if (visibility == View.VISIBLE)
			{
				// Only a hidden view restarts from transparent; a view that is already visible,
				// for example partway through a fade-out, fades up from its current alpha.
				if (view.getVisibility() != View.VISIBLE)
				{
					view.setAlpha(0f);
				}
				view.setVisibility(visibility);
				// Show
				view.animate().alpha(1f).setListener(null).setDuration(300).start();
			}
			else
			{
				// Hide
				AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						view.setVisibility(visibility);
						super.onAnimationEnd(animation);
					}
				};
				view.animate().alpha(0f).setListener(animatorListener).setDuration(300).start();
			}
		}
	}

	private void setSelectedCoin(CheckBox coin)
	{
		if (coin == null)
		{
			setAnimatedVisibility(btnDone, View.INVISIBLE);
			txtShotsMade.setVisibility(View.GONE);
		}
		else
		{
			// The new coin is checked before the previous one is unchecked, so at most one coin
			// stays checked.
			coin.setChecked(true);
			setAnimatedVisibility(btnDone, View.VISIBLE);
			txtShotsMade.setVisibility(View.VISIBLE);
			txtShotsMade.setText(Integer.toString(offset + shots.indexOf(coin)));
		}

		if (selectedCoin != null && selectedCoin != coin)
		{
			selectedCoin.setChecked(false);
		}

		selectedCoin = coin;
	}

	private void onShotsMadeClicked(CheckBox coin)
	{
		if (selectedCoin == coin)
		{
			// A CheckBox flips its own checked state before the click listener runs, so tapping
			// the selected coin leaves it unchecked and clears the selection.
			setSelectedCoin(coin.isChecked() ? coin : null);
		}
		else
		{
			setSelectedCoin(coin);
		}
	}

	
	public boolean isShowAccuracyPts() {
		return showAccuracyPts;
	}
	
	
	public void setShowAccuracyPts(boolean showAccuracyPts) {
		this.showAccuracyPts = showAccuracyPts;
	}
}
