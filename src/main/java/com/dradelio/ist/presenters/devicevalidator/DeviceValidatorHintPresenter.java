/*
 * Wraps the validator dialog layout and fills in its background colour, title and body text. The
 * battery-status dialog passes these to the four-argument constructor and shows getView().
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class DeviceValidatorHintPresenter extends Presenter {

	
	@UiField
	private LinearLayout lytBkg;
	
	@UiField
	private TextView txtTitle;
	
	@UiField
	private TextView txtText;
	
	
	/**
	 * Colour 0 is transparent in Android's int colour format, and the title and text are empty.
	 */
	public DeviceValidatorHintPresenter(Context context) {
		this(context, 0, "", "");
	}
	
	public DeviceValidatorHintPresenter(Context context, int bkgColor, String title, String text) {
		super(context, R.layout.widget_devicevalidator_dlg);
		
		lytBkg.setBackgroundColor(bkgColor);	
		txtTitle.setText(title);
		txtText.setText(text);
	}
	
	public void setBkgColor(int bkgColor) {
		lytBkg.setBackgroundColor(bkgColor);
	}


	public void setTitle(String title) {
		txtTitle.setText(title);	
	}

	public void setText(String text) {
		txtText.setText(text);
	}
}
