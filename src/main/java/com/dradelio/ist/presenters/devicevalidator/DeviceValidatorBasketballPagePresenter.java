/*
 * Drives the basketball manufacturer test sequence in an automatic loop. Start launches
 * BallAutoSearch and each found ball is validated. When the manager reports the finish, the result
 * is counted, possibly reported to the server, and shown in a battery-status dialog before
 * searching resumes. Four flags coordinate the loop: started marks an active search run,
 * discovering follows the search's start and finish callbacks, validatingDevice is set while a
 * found ball is under test, and autoMode decides whether onFinish restarts the search or stops it.
 * The page shows two list sections, the current-device line and one item per validation, refreshed
 * from connect/disconnect events and manager callbacks.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorviria.model.DeviceInfo;
import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DeviceValidatorStoreFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.validator.BallAutoSearch;
import com.dradelio.ist.device.validator.BallBlackList;
import com.dradelio.ist.device.validator.DeviceValidationMgr;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.ist.model.devicevalidator.BatteryVoltageValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.DeviceValidatorTestSequence;
import com.dradelio.ist.presenters.SimpleTransparentTextItemPresenter;
import com.dradelio.ist.presenters.connection.DeviceEnumerator;
import com.dradelio.ist.serverfacade.DeviceValidatorFacade;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.List;

public class DeviceValidatorBasketballPagePresenter extends
		AbstractDeviceValidatorPagePresenter implements View.OnClickListener, BallAutoSearch.Delegate {

	@SuppressWarnings("unused")
	private static final String TAG = "BasketballDeviceValidatorPagePresenter";

	private static final DeviceValidatorTestSequence DEFAULT_SEQUENCE = DeviceValidatorTestSequence.BasketballManufacturer;
	
	/**
	 * One item per validation from the manager, built once in setupSections.
	 */
	private final PresenterListAdapter<DeviceValidatorItemPresenter> sectionValidations;
	private final PresenterListAdapter<SimpleTransparentTextItemPresenter> sectionValidatingDevice;

	private SimpleTransparentTextItemPresenter validatingDeviceItemPresenter;

	@UiField
	private Button btnAutoStart;
	@UiField
	private Button btnAutoStop;

	private Dialog batteryLevelDialog;

	private boolean validatingDevice = false;
	private boolean discovering = false;
	private boolean autoMode = false;
	private boolean started = false;

	/**
	 * The same instance the base class created, cached here for direct use.
	 */
	private final DeviceValidationMgr deviceValidationMgr;
	private final BallAutoSearch ballAutoSearch;

	public DeviceValidatorBasketballPagePresenter(DeviceValidatorContext ctx) {
		super(ctx, DEFAULT_SEQUENCE, R.layout.page_device_validator_basketball);

		sectionValidations = new PresenterListAdapter<DeviceValidatorItemPresenter>();
		sectionValidatingDevice = new PresenterListAdapter<SimpleTransparentTextItemPresenter>();
		deviceValidationMgr = getDeviceValidationMgr();
		ballAutoSearch = new BallAutoSearch(this);
		// Tells the search to select the first available ball; isDeviceAcceptable is this page's
		// delegate filter for which balls qualify.
		ballAutoSearch.setSelectFirstAvailable(true);

		btnAutoStart.setOnClickListener(this);
		btnAutoStop.setOnClickListener(this);
		// Stop is enabled only while auto mode is on; the two buttons are toggled as a pair in
		// onStartClicked, onStopClicked and aboutToLeave.
		btnAutoStop.setEnabled(false);

		setupSections();
	}
	
	@Override
	public void addMenuOptions(Menu menu) {
		// Added before calling super, which appends the base upload item after it.
		final MenuItem mi = menu.add(R.string.activityDeviceValidator_getStatistic);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onGetStatisticClicked();
				return true;
			}
		});
		
		super.addMenuOptions(menu);
	}

	private void setupSections() {
		sectionValidatingDevice.setHeader(new SimpleDeviceValidatorHeaderPresenter(getContext(),
				R.string.activityDeviceValidator_validatingDevice));
		validatingDeviceItemPresenter = new SimpleTransparentTextItemPresenter(getContext(), "");
		sectionValidatingDevice.add(validatingDeviceItemPresenter);

		sectionValidations.setHeader(new SimpleDeviceValidatorHeaderPresenter(getContext(),
				R.string.activityDeviceValidator_validationListHeader));
		// Item presenters are created once from the manager's validation list; later changes
		// appear through refreshSections in onStateChanged rather than by rebuilding them.
		createItemPresenters(deviceValidationMgr.getDeviceValidations());

		addSection(sectionValidatingDevice);
		addSection(sectionValidations);
	}

	@Override
	public void onClick(View view) {
		if (view == btnAutoStart) {
			onStartClicked();

		} else if (view == btnAutoStop) {
			onStopClicked();
		}
	}

	private void createItemPresenters(List<DeviceValidation> deviceValidations) {
		for (DeviceValidation deviceValidation : deviceValidations) {
			final DeviceValidatorItemPresenter deviceValidatorItemPresenter = 
				new DeviceValidatorItemPresenter(getContext(), deviceValidation);

			sectionValidations.add(deviceValidatorItemPresenter);
		}
	}

	private void onStartClicked() {
		// Auto mode is set even when a search is already running, so the next onFinish keeps
		// looping. The manager is reset and a new search started only when no run is active.
		autoMode = true;
		btnAutoStop.setEnabled(true);
		btnAutoStart.setEnabled(false);

		dismissResultHint();
		dismissBatteryLevelDialog();

		if (!started) {
			deviceValidationMgr.init();
			refreshValidatingDeviceUI();
			start();
		}
	}

	/**
	 * Clearing autoMode makes the next onFinish call stop instead of start. The search is halted
	 * and the manager reset right away only while discovering; a validation already in progress is
	 * left to finish.
	 */
	private void onStopClicked() {
		autoMode = false;
		btnAutoStop.setEnabled(false);
		btnAutoStart.setEnabled(true);

		if (discovering) {
			stop();
			
			dismissResultHint();
			dismissBatteryLevelDialog();

			deviceValidationMgr.init();
			refreshValidatingDeviceUI();
		}
	}

	private void start() {
		started = true;
		ballAutoSearch.start();
	}

	/**
	 * started is always cleared, but the search is told to stop only while discovering, since that
	 * flag follows the search's own onDiscoveryStart and onDiscoveryFinish callbacks.
	 */
	private void stop() {
		started = false;
		if (discovering) {
			discovering = false;
			ballAutoSearch.stop();
		}	
	}

	@Override
	public void onStateChanged() {
		refreshSections();
	}

	@Override
	public void onStart() {
		refreshValidatingDeviceUI();
	}

	/**
	 * Passed counts the ball, reports it, finishes and shows the battery dialog. Failed counts the
	 * ball and then uses progress to choose: at 0 the ball's address is blacklisted and no report
	 * is sent; above 0 it is reported but not blacklisted. Aborted only finishes. Any progress
	 * dialog from a cancel is dismissed first.
	 */
	@Override
	public void onFinish(DeviceValidationState state) {
		dismissProgress();

		switch (state) {
		case Passed:
			DeviceValidatorStoreFacade.increasePassDevices();

			sendReport(state);

			deviceValidationMgr.finish(state);

			showBatteryStatus(state);
			break;

		case Failed:
			DeviceValidatorStoreFacade.increaseFailDevices();

			if (deviceValidationMgr.getProgress() == 0) {
				// A blacklisted address makes isDeviceAcceptable reject that ball in later
				// searches.
				BallBlackList.INSTANCE.register(deviceValidationMgr.getDevice().getAddress());
			}

			if (deviceValidationMgr.getProgress() > 0) {
				sendReport(state);
			}

			deviceValidationMgr.finish(state);

			showBatteryStatus(state);
			break;

		case Aborted:
			deviceValidationMgr.finish(state);
			break;
		}

		// Cleared before the restart so that onDiscoveryFinish may start another search when no
		// ball is found.
		validatingDevice = false;

		if (autoMode) {
			start();
		} else {
			stop();
		}
	}

	/**
	 * The suite is filled with device data first, so the result sent carries the finish time,
	 * identity and versions.
	 */
	private void sendReport(DeviceValidationState state) {
		getDeviceData();
		DeviceValidatorFacade.createResult(deviceValidationMgr.getDeviceValidationSuite());
	}

	/**
	 * Copies the finish time, the device's name, address and RSSI, and the connected device's
	 * version data and serial number into the suite. A null suite skips everything; a null device
	 * or null device info skips only its own fields.
	 */
	private void getDeviceData() {
		Device dev = deviceValidationMgr.getDevice();
		DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
		DeviceValidationSuite dvSuite = deviceValidationMgr.getDeviceValidationSuite();

		if (dvSuite != null) {
			dvSuite.setFinishTime(System.currentTimeMillis());

			if (dev != null) {
				dvSuite.setBallId(dev.getName());
				dvSuite.setMacAddress(dev.getAddress());
				dvSuite.setRssi(dev.getRssi());
			}

			if (deviceInfo != null) {
				dvSuite.setBootloaderVersion(deviceInfo.getBootloaderVersion()
						.toString());
				dvSuite.setFirmwareVersion(deviceInfo.getFirmwareVersion()
						.toString());
				dvSuite.setProtocolVersion(deviceInfo.getProtocolVersion()
						.toString());
				dvSuite.setHwVersion(deviceInfo.getHardwareVersion());

				dvSuite.setSerialNumber(Integer.toString(deviceInfo.getSerialNumber()));
			}
		}
	}

	@Override
	public void aboutToEnter() {
		// Handlers registered here are removed in aboutToLeave; handle refreshes the device line
		// on either event.
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
	}

	@Override
	public void aboutToLeave() {
		EventBus.unregisterEventHandler(this, "event_device_connected");
		EventBus.unregisterEventHandler(this, "event_device_disconnected");

		// Leaving the page ends auto mode and resets the buttons, so a pending onFinish stops the
		// search rather than restarting it.
		autoMode = false;
		btnAutoStop.setEnabled(false);
		btnAutoStart.setEnabled(true);

		stop();
	}

	public void handle(Event event) {
		if (event.is("event_device_connected") || event.is("event_device_disconnected")) {
			refreshValidatingDeviceUI();
		}
	}

	/**
	 * Priority order: while discovering, the searching text is shown. Otherwise the device's
	 * display name gets a connected suffix only when it equals DeviceFacade's current device and
	 * that device is connected, and a disconnected suffix in every other case. With no device the
	 * line is empty.
	 */
	private void refreshValidatingDeviceUI() {
		if (validatingDeviceItemPresenter != null) {
			final Device device = deviceValidationMgr.getDevice();

			if (discovering) {
				validatingDeviceItemPresenter.setText(getContext().getString(
						R.string.activityDeviceValidator_manualConnection_discoveringBalls));

			} else if (device != null) {				
				String text = device.getDisplayName();
				
				if (device.equals(DeviceFacade.getCurrentDevice()) && DeviceFacade.isConnected()) {
					text += " (" + getContext().getString(
							R.string.activityDeviceValidator_connected) + ")";
				} else {
					text += " (" + getContext().getString(
							R.string.activityDeviceValidator_disconnected) + ")";
				}

				validatingDeviceItemPresenter.setText(text);
				
			} else {
				validatingDeviceItemPresenter.setText("");
			}

			sectionValidatingDevice.refresh();
		}
	}

	@Override
	public void onDiscoveryStart() {
		discovering = true;
		refreshValidatingDeviceUI();
	}

	@Override
	public void onDeviceFound(Device device) {
		// Marks a ball as under test so a finished discovery does not start another search
		// meanwhile. Open dialogs are closed and the manager reset before onDeviceSelection, which
		// starts validation only in the Init state.
		validatingDevice = true;

		dismissResultHint();
		dismissBatteryLevelDialog();

		deviceValidationMgr.init();

		onDeviceSelection(device);
	}

	@Override
	public void onDiscoveryFinish(DeviceEnumerator.Status status) {
		discovering = false;

		// A completed discovery with no ball under test starts a new search, so auto mode keeps
		// scanning until a ball is found. Each failure status shows its error and stops, leaving
		// autoMode and the buttons unchanged.
		switch (status) {
		case BluetoothDiscoveryCompleted:
			if (!validatingDevice) {
				ballAutoSearch.start();
			}
			break;

		case BluetoothDiscoveryFailed:
			showMessage(R.string.activityDeviceValidator_error,
					R.string.activityDeviceValidator_errorDiscoveryStartup);
			stop();
			break;
			
		case BluetoothIsMissing:
			showMessage(R.string.activityDeviceValidator_error,
					R.string.activityDeviceValidator_errorNoBluetooth);
			stop();
			break;
			
		case BluetoothIsOff:
			showMessage(R.string.activityDeviceValidator_error,
					R.string.activityDeviceValidator_errorBluetoothDisabled);
			stop();
			break;
		}
		
		refreshValidatingDeviceUI();
	}
	
	private void onGetStatisticClicked() {
		pushPage(new DeviceValidatorStatisticPagePresenter(getContext()));
	}

	@Override
	public boolean isDeviceAcceptable(Device device) {
		// Null devices and blacklisted addresses are rejected.
		return (device != null && !BallBlackList.INSTANCE.isBlackListed(device.getAddress()));
	}

	/**
	 * Overrides the base double-press confirmation, so back presses never cancel a validation on
	 * this page.
	 */
	@Override
	public void onRequestToCancel() {
		// Cancel requests are ignored on this page.
	}

	/**
	 * Builds the text from the battery-level label, a space, the percentage, "% (", the voltage,
	 * the mV label and ")", or the n/a label when there is no battery result. Colour: Passed with
	 * a low battery is yellow, Passed otherwise is green, and Failed is red; any other state keeps
	 * an empty title and colour 0. Example: Passed, with a battery result present but not passed,
	 * gives a yellow dialog with the low-battery title.
	 */
	private void showBatteryStatus(DeviceValidationState state) {		
		final StringBuilder txtBuilder = new StringBuilder();
		final BatteryVoltageValidationResult bvvr = getBatteryVoltageResult();

		String title = "";
		int bkgColor = 0;
		
		batteryLevelDialog = new Dialog(getContext());
		batteryLevelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		txtBuilder.append(getContext().getString(
				R.string.activityDeviceValidator_batteryLevel));

		if (bvvr != null) {
			txtBuilder.append(" ")
				.append(bvvr.getBatteryPercentage())
				.append("% (")
				.append(bvvr.getBatteryVoltage())
				.append(getContext().getString(R.string.activityDeviceValidator_mV))
				.append(")");

		} else {
			txtBuilder.append(" ").append(
					getContext().getString(R.string.activityDeviceValidator_na));
		}

		if (state == DeviceValidationState.Passed) {
			if (isBatteryLow()) {
				title = getContext().getString(R.string.activityDeviceValidator_batteryLow);
				bkgColor = Color.YELLOW;
				
			} else {
				title = getContext().getString(R.string.activityDeviceValidator_validationPassed);
				bkgColor = Color.GREEN;
			}
			
		} else if (state == DeviceValidationState.Failed) {
			title = getContext().getString(R.string.activityDeviceValidator_validationFailed);
			bkgColor = Color.RED;
		}

		final DeviceValidatorHintPresenter dlgHint =
			new DeviceValidatorHintPresenter(getContext(), bkgColor, title, txtBuilder.toString());
		batteryLevelDialog.setContentView(dlgHint.getView());
		batteryLevelDialog.show();
	}

	private boolean isBatteryLow() {
		final BatteryVoltageValidationResult bvvr = getBatteryVoltageResult();
		// A missing battery result counts as not low, so a passed ball without that check shows
		// green.
		return (bvvr != null && bvvr.isPassed() == false);
	}

	private BatteryVoltageValidationResult getBatteryVoltageResult() {
		// The suite's battery result is returned only if the sequence includes a BatteryVoltage
		// validation; otherwise the result is null, which the dialog shows as n/a.
		for (DeviceValidation val : deviceValidationMgr.getDeviceValidations()) {
			if (val.getDeviceValidationType() == DeviceValidationType.BatteryVoltage) {
				return deviceValidationMgr.getDeviceValidationSuite().getBatteryVoltageValidationResult();
			}
		}

		return null;
	}

	private void dismissBatteryLevelDialog() {
		if (batteryLevelDialog != null) {
			batteryLevelDialog.dismiss();
			batteryLevelDialog = null;
		}
	}

}
