/*
 * Wraps one command button so that callers can set its click listener, its label and its icon.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class CompeteSummaryButtonPresenter extends Presenter {

	@UiField
	private Button btnCommand;

	public CompeteSummaryButtonPresenter(Context context) {
		super(context, R.layout.presenter_compete_summary_button);
	}

	public void setOnClickListener(View.OnClickListener l) {
		btnCommand.setOnClickListener(l);
	}

	public void setText(int resourceId) {
		btnCommand.setText(resourceId);
	}

	public void setText(String str) {
		btnCommand.setText(str);
	}

	/**
	 * The given drawable goes at the start and the fixed arrow at the end. Top and bottom are
	 * cleared.
	 */
	public void setIcon(int resourceId) {
		btnCommand.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0,
				R.drawable.ic_visiting_arrow, 0);
	}
}
