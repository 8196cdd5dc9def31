/*
 * Lets the user pick devices for the lifecycle test and start it. The list is built once from a
 * mocked entry plus the known devices in the datastore. More devices can be added through
 * DeviceEnterDialog, whose confirmation comes back to onConfirmation. Each device row reports
 * checkbox clicks through onCheckBoxClicked, which enables Start while at least one row is
 * selected. Start gathers the selected devices and the footer options and pushes the progress
 * page.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.ArrayList;
import java.util.TreeSet;

public class TestLifeCycleBallsPagePresenter extends ListPresenter implements DeviceEnterDialog.Callback, TestDeviceItemPresenter.Delegate {
	private final Context context;
	private final TestLifeCycleBallsFooterPresenter footerSection;
	
	private final PresenterListAdapter<TestDeviceItemPresenter> sectionDevices = new PresenterListAdapter<TestDeviceItemPresenter>();
	
	@UiField private Button btnStart;
	
	public TestLifeCycleBallsPagePresenter(Context context) {
		super(context, R.layout.page_test_lifecycle_balls);
		this.context = context;
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onStartClicked(); }
		});
		
		footerSection = new TestLifeCycleBallsFooterPresenter(context);
		sectionDevices.setFooter(footerSection);
		
		addSection(sectionDevices);
		
		setupKnownDevices();
	}
	
	@Override
	public void addMenuOptions(Menu menu) {
		MenuItem item = menu.add("Add Device");
		item.setIcon(android.R.drawable.ic_menu_add);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				onAddDeviceClicked();
				return true;
			}
		});
		super.addMenuOptions(menu);
	}
	
	private void setupKnownDevices() {
		// A TreeSet sorts the list by Device's ordering and keeps one entry per equal device; the
		// mocked device is added first, so it is the one kept if the history holds an equal
		// device.
		TreeSet<Device> devices = new TreeSet<Device>();
		
		Device device = new Device("Mocked Basketball", "00:00:00:FF:FF:FF");
		devices.add(device);
		
		ArrayList<Device> deviceHistory = DatastoreFacade.getKnownDevices();
		devices.addAll(deviceHistory);
		
		for (Device d: devices) { addDevice(d); }
	}
	
	private void addDevice(Device device) {
		sectionDevices.add(new TestDeviceItemPresenter(getContext(), device, this));
	}
	
	@Override
	public void onConfirmation(String deviceName, String deviceLinkAddress) {
		// Name is checked before address, so with both empty only the name message shows; each
		// failure reopens the dialog with its message instead of adding.
		if (deviceName.isEmpty()) {
			DeviceEnterDialog.show(context, this, "Field 'Name' must not be empty");
		} else if (deviceLinkAddress.isEmpty()) {
			DeviceEnterDialog.show(context, this, "Field 'BT Address' must not be empty");
		} else {
			// Appended to the end of the list, not placed in sorted order.
			addDevice(new Device(deviceName, deviceLinkAddress));
		}
	}
	
	@Override
	public void onCheckBoxClicked() {
		boolean blnEnabled = false;
		// Stops at the first selected row; Start is disabled when no row is selected.
		for (TestDeviceItemPresenter item: sectionDevices.getItems()) {
			if (item.isSelected()) {
				blnEnabled = true;
				break;
			}
		}
		btnStart.setEnabled(blnEnabled);
	}
	
	private void onAddDeviceClicked() {
		DeviceEnterDialog.show(context, this, null);
	}
	
	private void onStartClicked() {
		// Collected in list order; only checked rows are passed on.
		ArrayList<Device> devices = new ArrayList<Device>();

		for (TestDeviceItemPresenter item: sectionDevices.getItems()) {
			if (item.isSelected()) {
				devices.add(item.getDevice());
			}
		}
		// Footer values are read at click time, so empty fields arrive as 0. A value that is not
		// an int opens nothing.
		final int activityLimit;
		final int retriesLimit;
		try {
			activityLimit = footerSection.getActivityLimit();
			retriesLimit = footerSection.getRetriesLimit();
		} catch (final NumberFormatException e) {
			return;
		}
		pushPage(new TestLifeCycleProgressPagePresenter(
			getContext(),
			devices, 
			footerSection.getDisconnectionMethod(),
			activityLimit,
			retriesLimit
		));
	}
}
