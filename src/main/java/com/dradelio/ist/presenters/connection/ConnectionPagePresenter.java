/*
 * Keeps a three-section ball list in step with the device state. aboutToEnter registers for five
 * device events, refreshes and starts a scan; aboutToLeave undoes the registration and stops the
 * scan. Events, found balls, connects, connect callbacks and disconnects all end in refresh.
 * refresh rebuilds every section, the status text and the button states from DeviceFacade and
 * DatastoreFacade. The scan button stays disabled from the start of a scan until
 * onDiscoveryCompleted or a connect enables it.
 */
package com.dradelio.ist.presenters.connection;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.device.RenameDeviceController;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.result.DeviceConnectionResult;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.ListViewController;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagnostic connection management: lists the connected, known and discovered balls. Tapping a
 * known or discovered ball connects to it; the connected ball can be renamed or disconnected.
 */
public class ConnectionPagePresenter extends PagePresenter implements View.OnClickListener, EventHandler, DeviceEnumerator.Delegate {

	/**
	 * These three adapters are added to the list in this order, which sets their order on screen.
	 */
	private final PresenterListAdapter<DeviceItemPresenter> sectionConnected = new PresenterListAdapter<DeviceItemPresenter>();
	private final PresenterListAdapter<DeviceItemPresenter> sectionKnown = new PresenterListAdapter<DeviceItemPresenter>();
	private final PresenterListAdapter<DeviceItemPresenter> sectionDiscovered = new PresenterListAdapter<DeviceItemPresenter>();
	/**
	 * Balls found by any scan. Nothing in this class clears the list, so balls from an earlier
	 * scan stay listed.
	 */
	private final List<Device> devicesDiscovered = new ArrayList<Device>();
	/**
	 * Passing this as the delegate routes scan results to onDeviceFound and onDiscoveryCompleted.
	 */
	private final DeviceEnumerator deviceEnumerator = new DeviceEnumerator(this);
	private final ListViewController listController;

	@UiField
	private ListView lstDevices;

	@UiField
	private TextView txtStatus;

	@UiField
	private Button btnScan;

	@UiField
	private Button btnRename;

	@UiField
	private Button btnDisconnect;

	public ConnectionPagePresenter(Context context) {
		super(context, R.layout.page_connection);

		sectionConnected.setHeader(new SimpleHeaderPresenter(context, R.string.activityConnection_connected_Basketball));
		sectionKnown.setHeader(new SimpleHeaderPresenter(context, R.string.activityConnection_knownBasketballs));
		sectionDiscovered.setHeader(new SimpleHeaderPresenter(context, R.string.activityConnection_discoveredBasketballs));

		// lstDevices has to be bound by now, because the list controller is built from it.
		listController = new ListViewController(lstDevices);
		// This section gets no click listener, so tapping the current ball does nothing.
		listController.addSection(sectionConnected);
		listController.addSection(sectionKnown, new PresenterListClickListener<DeviceItemPresenter>(sectionKnown) {
			@Override
			public void onSelection(DeviceItemPresenter item, View view) {
				connect(item.getDevice());
			}
		});
		listController.addSection(sectionDiscovered, new PresenterListClickListener<DeviceItemPresenter>(sectionDiscovered) {
			@Override
			public void onSelection(DeviceItemPresenter item, View view) {
				connect(item.getDevice());
			}
		});

		// All three buttons share one listener; onClick tells them apart by reference.
		btnScan.setOnClickListener(this);
		btnRename.setOnClickListener(this);
		btnDisconnect.setOnClickListener(this);
	}

	@Override
	public void aboutToEnter() {
		// Handlers are registered before the first refresh, so an event arriving after that
		// refresh still triggers another one.
		EventBus.registerEventHandler("event_device_connecting", this);
		EventBus.registerEventHandler("event_device_initializing", this);
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
		EventBus.registerEventHandler("event_device_renamed", this);
		refresh();
		startDiscovery();
		super.aboutToEnter();
	}

	@Override
	public void aboutToLeave() {
		// Removes all five registrations at once and stops the scan started in aboutToEnter.
		EventBus.unregisterEventHandler(this);
		deviceEnumerator.stopDiscovery();
		super.aboutToLeave();
	}

	private void startDiscovery() {
		// Kept disabled until onDiscoveryCompleted or connect enables it, so a second scan cannot
		// be started from this button while one runs.
		btnScan.setEnabled(false);
		deviceEnumerator.startDiscovery();
	}

	private void connect(Device device) {
		// The scan is stopped before connecting, and the scan button is enabled again so the user
		// can rescan afterwards.
		deviceEnumerator.stopDiscovery();
		btnScan.setEnabled(true);
		DeviceFacade.connect(device, new DeviceFacade.Callback<DeviceConnectionResult>() {
			@Override
			public void onResult(DeviceConnectionResult result) {
				// A failure shows an error, but the lists are refreshed either way so they match
				// the new state.
				if (!result.isOk()) {
					showError(R.string.activityConnection_errorConnecting);
				}
				refresh();
			}
		});
		// Refreshes at once to show whatever state connect has set; the callback refreshes again
		// with the result.
		refresh();
	}

	/**
	 * Rebuilds the three sections; a ball shows in one section only.
	 */
	private void refresh() {
		// The ball that is connected or still initializing, or null. It is kept out of the other
		// two sections.
		final Device current = DeviceFacade.isConnectedOrInitializing() ? DeviceFacade.getCurrentDevice() : null;
		final List<Device> known = DatastoreFacade.getKnownDevices();

		// All three sections are emptied first, so each refresh rebuilds them from scratch.
		sectionConnected.clear();
		sectionKnown.clear();
		sectionDiscovered.clear();
		if (current != null) {
			sectionConnected.add(new DeviceItemPresenter(getContext(), current));
		}
		for (final Device device : known) {
			if (!device.equals(current)) {
				sectionKnown.add(new DeviceItemPresenter(getContext(), device));
			}
		}
		// Example: ball A connected, ball B known, and discovered [A, B, C] gives connected A,
		// known B, discovered C.
		for (final Device device : devicesDiscovered) {
			if (!device.equals(current) && !known.contains(device)) {
				sectionDiscovered.add(new DeviceItemPresenter(getContext(), device));
			}
		}
		// Only the adapters have changed so far; this tells the list view to redraw the sections.
		listController.refreshSections();

		// Connecting takes priority. A current ball that is not yet connected means initializing.
		// Otherwise the status text is cleared.
		if (DeviceFacade.isConnecting()) {
			txtStatus.setText(R.string.activityConnection_connectingToBasketball);
		} else if (current != null && !DeviceFacade.isConnected()) {
			txtStatus.setText(R.string.activityConnection_initializingBasketball);
		} else {
			txtStatus.setText("");
		}
		// Rename needs a full connection, while disconnect is also allowed during initializing.
		btnRename.setEnabled(DeviceFacade.isConnected());
		btnDisconnect.setEnabled(current != null);
	}

	// EventHandler

	@Override
	public void handle(Event event) {
		// The event's contents are not read; each registered event just causes a full refresh.
		refresh();
	}

	// DeviceEnumerator.Delegate

	@Override
	public void onDeviceFound(Device device) {
		// contains uses Device.equals, so a ball reported twice is stored once and triggers only
		// one refresh.
		if (!devicesDiscovered.contains(device)) {
			devicesDiscovered.add(device);
			refresh();
		}
	}

	@Override
	public void onDiscoveryCompleted(DeviceEnumerator.Status status) {
		// Any other status shows no message; every status re-enables the scan button.
		if (status == DeviceEnumerator.Status.BluetoothDiscoveryFailed) {
			Toast.makeText(getContext(), getString(R.string.activityConnection_failureDiscovery), Toast.LENGTH_LONG).show();
		} else if (status == DeviceEnumerator.Status.BluetoothIsMissing) {
			Toast.makeText(getContext(), getString(R.string.activityConnection_noBluetoothAdapter), Toast.LENGTH_LONG).show();
		} else if (status == DeviceEnumerator.Status.BluetoothIsOff) {
			Toast.makeText(getContext(), getString(R.string.activityConnection_bluetoothAdapterDisabled), Toast.LENGTH_LONG).show();
		}
		btnScan.setEnabled(true);
	}

	// View.OnClickListener

	@Override
	public void onClick(View view) {
		if (view == btnScan) {
			startDiscovery();
		} else if (view == btnRename) {
			// The page redraws when an event_device_renamed event reaches handle.
			RenameDeviceController.rename(getContext(), DeviceFacade.getCurrentDevice());
		} else if (view == btnDisconnect) {
			DeviceFacade.disconnect();
			// Refreshes right away instead of waiting for the disconnected event.
			refresh();
		}
	}
}
