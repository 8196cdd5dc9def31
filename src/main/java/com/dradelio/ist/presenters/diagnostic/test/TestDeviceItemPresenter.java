/*
 * One row of a device list with a selection checkbox. It shows the device name and address, and
 * keeps the checkbox state in the selected field so the state survives the view being bound again.
 * Each checkbox click updates the field and then notifies the delegate. setSelected changes only
 * the field, and the checkbox shows it the next time initView runs.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class TestDeviceItemPresenter extends ItemPresenter {

  public interface Delegate {
    void onCheckBoxClicked();
  }

  private final Device device;
  private final Delegate delegate;

  private boolean selected = false;

  public TestDeviceItemPresenter(Context context, Device device, Delegate delegate) {
    super(context, R.layout.list_test_device_item);
    this.device = device;
    this.delegate = delegate;
  }

  public Device getDevice() {
    return device;
  }

  @Override protected void initView(View view) {
    final TextView txtName = (TextView) view.findViewWithTag("txtName");
    final TextView txtBTaddress = (TextView) view.findViewWithTag("txtBTaddress");
    final CheckBox chkSelected = (CheckBox) view.findViewWithTag("chkSelected");

    txtName.setText(device.getDisplayName());
    txtBTaddress.setText(device.getAddress());
    chkSelected.setChecked(selected);
    chkSelected.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The field is updated before the delegate is called, so the delegate sees the new value
        // through isSelected.
        selected = chkSelected.isChecked();
        delegate.onCheckBoxClicked();
      }
    });
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    // Neither the checkbox nor the delegate is touched here.
    this.selected = selected;
  }
}
