/*
 * Shows one device's display name in a row view and reports taps on that row to a Delegate along
 * with the device, so the owner of the row can react to the chosen device.
 */
package com.dradelio.ist.presenters.ballsettings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class BallPresenter extends Presenter implements View.OnClickListener {
	
	// Member data.
	private final Delegate delegate;
	private final Device device;
	
	@UiField
	private TextView txtName;
	
	public BallPresenter(Context context, Delegate delegate, Device device) {
		super(context, R.layout.presenter_ball);
		this.delegate = delegate;
		this.device = device;

		this.txtName.setText(device.getDisplayName());
		
		// The listener is on the root view, so a tap anywhere on the row reaches onClick, not just
		// a tap on the name text.
		getView().setOnClickListener(this);
	}
	
	
	public Device getDevice() {
		return device;
	}
	
	
	@Override
	public void onClick(View v) {
		this.delegate.onDeviceClicked(this.device);
	}
	
	
	// Nested types.
	public static interface Delegate {
		void onDeviceClicked(Device device);
	}
}
