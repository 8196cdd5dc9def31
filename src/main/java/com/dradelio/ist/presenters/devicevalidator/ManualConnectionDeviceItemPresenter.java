/*
 * Renders one discovered device as a list row. It puts the device's display name and its RSSI into
 * the layout's text view tagged txtName, and it keeps the Device so that a click handler can get
 * it back through getDevice.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class ManualConnectionDeviceItemPresenter extends ItemPresenter {
    
    private final Device device;
    
    public ManualConnectionDeviceItemPresenter(final Context context, final Device device) {
        super(context, R.layout.list_device_item_manual);
        this.device = device;
    }
    
    public Device getDevice() {
        return this.device;
    }
    
    @Override
    protected void initView(final View view) {
        final TextView txtName = (TextView) view.findViewWithTag("txtName");
        
        // The RSSI shown is the value stored on the device when the row was built, which the
        // manual connection page sets to its running average for that address.
        txtName.setText(String.format("%s RSSI: %d", this.device.getDisplayName(), this.device.getRssi()));
    }
}
