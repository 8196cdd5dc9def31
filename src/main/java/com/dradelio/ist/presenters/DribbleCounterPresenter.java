/*
 * Reuses the consecutive dribble counter, passing null as its second constructor argument and
 * doing nothing when a streak is reached.
 */
package com.dradelio.ist.presenters;

import android.content.Context;

public class DribbleCounterPresenter extends ConsecutiveDribbleCounterPresenter {

	public DribbleCounterPresenter(Context context) {
		super(context, null);
	}

	@Override
	protected void onStreak() {
	}
}
