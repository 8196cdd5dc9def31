/*
 * Shows one Device as a list row by writing its display name into the row's view tagged "txtName",
 * and keeps the device so callers can get it back from a chosen row.
 */
package com.dradelio.ist.presenters.connection;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class DeviceItemPresenter extends ItemPresenter {

	private final Device device;

	public DeviceItemPresenter(Context context, Device device) {
		super(context, R.layout.list_device_item);
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	@Override
	protected void initView(View view) {

		// The view is found by tag, not id, so the layout must set this tag.
		TextView txtName = (TextView)view.findViewWithTag("txtName");
		txtName.setText(device.getDisplayName());

	}

}
