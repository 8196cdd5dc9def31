/*
 * Inflates the fixed background layout for the consecutive-dribble counter and adds no state or
 * behaviour.
 */
package com.dradelio.ist.presenters;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;

public class ConsecutiveDribbleCounterBgPresenter extends Presenter {

	public ConsecutiveDribbleCounterBgPresenter(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_consdribble_counter_bg);
	}
}
