/*
 * Renders one device validation as a list row that cannot be clicked. When the view is built, the
 * row shows the validation's display name, an optional second line of suffix text, and an icon
 * chosen from the validation's current state. The suffix is read only at that moment, so it must
 * be set beforehand to appear.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.tools.StringUtils;

public class DeviceValidatorItemPresenter extends ItemPresenter {
	
	
	private final DeviceValidation deviceValidation;
	/**
	 * Starts empty, so no second line is added unless setTextSuffix supplies non-empty text.
	 */
	private String textSuffix = "";

	public DeviceValidatorItemPresenter(Context context, DeviceValidation deviceValidation) {
		
		super(context, R.layout.list_device_validator_item);
		this.deviceValidation = deviceValidation;
	}

	@Override
	protected void initView(View view) {
		TextView txtText = (TextView)view.findViewWithTag("txtText");
		ImageView imgState = (ImageView)view.findViewWithTag("imgState");
			
		StringBuilder sb = new StringBuilder();
		sb.append(deviceValidation.getDisplayName());
		
		// The name and the suffix are joined with a newline, giving a two-line label only when a
		// suffix exists.
		if (!StringUtils.isEmpty(textSuffix))
			sb.append('\n').append(textSuffix);
		
		txtText.setText(sb.toString());
		
		switch(deviceValidation.getDeviceValidationState()) {
		case Init:
			imgState.setImageResource(R.drawable.validation_init);
			break;
		case Running:
			imgState.setImageResource(R.drawable.validation_running);
			break;
		case Passed:
			imgState.setImageResource(R.drawable.validation_passed);
			break;
		case Failed:
			imgState.setImageResource(R.drawable.validation_failed);
			break;
		// Aborted shares the failed icon, so the two states look the same in the list.
		case Aborted:
			imgState.setImageResource(R.drawable.validation_failed);
			break;
		case Skipped:
			imgState.setImageResource(R.drawable.validation_skipped);
			break;
		}
	}
	
	@Override
	public boolean isItemClickable() {
		return false;
	}

	public String getTextSuffix() {
		return textSuffix;
	}

	public void setTextSuffix(String textSuffix) {
		this.textSuffix = textSuffix;
	}
	

}
