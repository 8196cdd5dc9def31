/*
 * Inflates the training header layout and shows the given title in it.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

/**
 * Section title of the select-training list.
 */
public class SelectTrainingHeaderPresenter extends Presenter {

	@UiField
	private TextView txtView;

	public SelectTrainingHeaderPresenter(Context context, String title) {
		super(context, R.layout.page_compete_trainingheader);
		// txtView must already be bound when super returns, because it is used right here.
		txtView.setText(title);
	}
}
