/*
 * Inflates the coin layout and writes the title and value into it. The UiField views are used
 * right after the super constructor, so they must be bound by then.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class AddPointsCoinPresenter extends Presenter {

	@UiField
	private TextView txtTitle;
	
	@UiField
	private TextView txtValue;
	
	public AddPointsCoinPresenter(Context context,
			String title,
			String value) {
		super(context, R.layout.presenter_add_points_coin);
		
		txtTitle.setText(title);
		txtValue.setText(value);
	}
}
