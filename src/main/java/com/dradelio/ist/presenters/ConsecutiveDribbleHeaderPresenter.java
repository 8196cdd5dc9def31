/*
 * Inflates the consdribble header layout, with no state or behaviour beyond the base Presenter.
 */
package com.dradelio.ist.presenters;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;

public class ConsecutiveDribbleHeaderPresenter extends Presenter {

	public ConsecutiveDribbleHeaderPresenter(Context ctx) {
		super(ctx, R.layout.presenter_consdribble_header);
	}
}
