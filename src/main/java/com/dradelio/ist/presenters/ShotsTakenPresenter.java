/*
 * Displays a single shot count in a text view, starting at zero, and replaces the count whenever
 * setTotalShotMade is called.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ShotsTakenPresenter extends Presenter
{
	@UiField private TextView txtShotsTaken;

	public ShotsTakenPresenter(Context context)
	{
		super(context, R.layout.presenter_shots_taken);
		setTotalShotMade(0);
	}

	public final void setTotalShotMade(int value)
	{
		txtShotsTaken.setText(Integer.toString(value));
	}
}
