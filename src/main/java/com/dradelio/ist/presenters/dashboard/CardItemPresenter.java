/*
 * Declares the base for dashboard list cards: each card says which Activity it leads to and
 * whether it is removed when clicked, and reports touches through a Delegate.
 */
package com.dradelio.ist.presenters.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dradelio.libdroid.presenter.ItemPresenter;

public abstract class CardItemPresenter extends ItemPresenter {
	
	public CardItemPresenter(Context context, int layoutId) {
		super(context, layoutId);
	}
		
	public abstract Class<? extends Activity> getActivityClass();
	public abstract boolean shouldRemoveOnClick();
		
	/**
	 * The card passes itself and the touched view, so one delegate can serve many cards and tell
	 * them apart.
	 */
	public interface Delegate {
		
		/**
		 * @return true, if the event was consumed
		 */
		boolean onTouchCardView(CardItemPresenter presenter, View view);
				
	}
}
