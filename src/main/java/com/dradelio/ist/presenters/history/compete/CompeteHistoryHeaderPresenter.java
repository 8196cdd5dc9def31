/*
 * Header row for the compete history player list; it only inflates its layout and holds no data or
 * behaviour.
 */
package com.dradelio.ist.presenters.history.compete;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;

public class CompeteHistoryHeaderPresenter extends Presenter {

	public CompeteHistoryHeaderPresenter(final Context context) {
		super(context, R.layout.presenter_compete_history_header);
	}

}
