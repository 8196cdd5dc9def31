/*
 * Shows one recent challenge as a row with its translated game and workout type names, and reports
 * taps on the row to a delegate. The whole row layout is the click target, the presenter acts as
 * its own listener, and the held RecentChallenge is passed back as it is.
 */
package com.dradelio.ist.presenters.challenge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class RecentChallengePresenter extends Presenter implements View.OnClickListener {

	// Data.
	
	private final RecentChallenge recentChallenge;
	private final Delegate delegate;
	
	// Delegate.

	public interface Delegate {

		public void onRecentChallengeClicked(RecentChallenge recentChallenge);
	}
	
	// Constructor.

	public RecentChallengePresenter(Context ctx, RecentChallenge recentChallenge, Delegate delegate) {

		super(ctx, R.layout.presenter_recent_challenge);
		
		this.recentChallenge = recentChallenge;
		this.delegate = delegate;

		// The listener is registered before the labels are filled; onClick handles only taps on
		// lytParent.
		lytParent.setOnClickListener(this);
		
		setupWidgets();
	}
	
	// Widgets.

	@UiField private LinearLayout lytParent;
	@UiField private TextView txtGameType;
	@UiField private TextView txtWorkoutType;
	@UiField private ImageView imgIcon;
	
	// Setup.
	
	private void setupWidgets() {
		
		txtGameType.setText(recentChallenge.getGameType().tr());
		txtWorkoutType.setText(WorkoutTypeVisitor.tr(recentChallenge.getWorkoutType()));
	}
	
	// OnClickListener implementation.
	
	@Override
	public void onClick(View v) {

		// Views other than lytParent are ignored, in case this listener is attached elsewhere.
		if (v == lytParent) {
			
			onViewClicked();
		}
	}

	// Implementation.
	
	private void onViewClicked() {
		
		// A null delegate is allowed, and it makes taps do nothing.
		if (delegate != null) {
			
			delegate.onRecentChallengeClicked(recentChallenge);
		}
	}
	
}
