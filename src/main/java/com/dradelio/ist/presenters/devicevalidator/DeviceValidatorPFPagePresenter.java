/*
 * Drives a device validation page. It builds two list sections from the validation manager: one
 * for the device under validation and one with a row per validation step. A checkbox switches
 * between two test sequences and a button starts a run manually, while the manager's lifecycle
 * callbacks update the rows and the controls. When a run passes or fails, the page reads the
 * battery percentage and shows a dialog that cannot be cancelled, asking for a ball size. It then
 * stores that size, uploads a report and finishes the manager before enabling the controls again.
 * Device connect and disconnect events refresh the device row while the page is entered.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviria.model.DeviceInfo;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceBatteryFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.OnCompletionListener;
import com.dradelio.ist.device.validator.DeviceValidationMgr;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.ist.model.devicevalidator.BatteryVoltageValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.response.GetVersionResponse;
import com.dradelio.ist.model.specs.firmware.FirmwareOEMVersionSpecs;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.DeviceValidatorTestSequence;
import com.dradelio.ist.presenters.SimpleTransparentTextItemPresenter;
import com.dradelio.ist.serverfacade.DeviceValidatorFacade;
import com.dradelio.ist.serverfacade.ServerFacade;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.List;

public class DeviceValidatorPFPagePresenter extends AbstractDeviceValidatorPagePresenter implements View.OnClickListener {
	
	private static final String TAG = "DeviceValidatorSeaPagePresenter";
	/**
	 * A checked checkbox selects DEFAULT_SEQUENCE, which is also the sequence passed to super, and
	 * an unchecked one selects NON_DEFAULT_SEQUENCE.
	 */
	private static final DeviceValidatorTestSequence DEFAULT_SEQUENCE = DeviceValidatorTestSequence.PackagingAnfFulfillmentEnhanced;
	private static final DeviceValidatorTestSequence NON_DEFAULT_SEQUENCE = DeviceValidatorTestSequence.PackagingAnfFulfillment;
	/**
	 * Ball sizes written to the validation suite when the matching dialog button is pressed.
	 */
	private static final float MEN_SIZE = 29.5f;
	private static final float WOMEN_YOUTH_SIZE = 28.5f;
	/**
	 * A battery percentage at or below this marks the battery as low, so 10 counts as low and 11
	 * does not.
	 */
	private static final int BATTERY_PERCENTAGE_THRESHOLD = 10;

	private final PresenterListAdapter<DeviceValidatorItemPresenter> sectionValidations = new PresenterListAdapter<DeviceValidatorItemPresenter>();
	private final PresenterListAdapter<SimpleTransparentTextItemPresenter> sectionValidatingDevice = new PresenterListAdapter<SimpleTransparentTextItemPresenter>();

	@UiField
	private CheckBox chkBoxAddFirmware;
	
	@UiField
	private Button btnManualStart;

	private SimpleTransparentTextItemPresenter validatingDeviceItemPresenter;
	
	private final DeviceValidatorContext ctx;
	private DeviceValidationMgr deviceValidationMgr;
	
	public DeviceValidatorPFPagePresenter(DeviceValidatorContext ctx) {
		super(ctx, DEFAULT_SEQUENCE, R.layout.page_device_validator_sea);
		this.ctx = ctx;
		// The manager is cached before setupSections, because initSections builds its rows from
		// it.
		this.deviceValidationMgr = getDeviceValidationMgr();
		
		// The @UiField widgets are used straight after super, so this relies on the base
		// constructor having bound them.
		this.chkBoxAddFirmware.setOnClickListener(this);
		// setChecked does not fire the OnClickListener, so the checkbox's checked state matches
		// the default sequence without re-initialising the manager.
		this.chkBoxAddFirmware.setChecked(true);
		
		this.btnManualStart.setOnClickListener(this);

		setupSections();
		
		// The controls stay disabled until the server version response arrives.
		checkServerAvailability();
	}
	
	private void setupSections() {
		initSections();
		addSection(this.sectionValidatingDevice);
		addSection(this.sectionValidations);
	}
	
	/**
	 * Rebuilds both sections from scratch, so it is safe to call again whenever the manager is
	 * replaced. The device row starts with empty text until refreshValidatingDeviceUI fills it.
	 */
	private void initSections() {
		this.sectionValidatingDevice.clear();
		this.sectionValidations.clear();
		
		validatingDeviceItemPresenter = null;
	
		this.sectionValidatingDevice.setHeader(
				new SimpleDeviceValidatorHeaderPresenter(
						getContext(),
						R.string.activityDeviceValidator_validatingDevice
				)
		);
		this.validatingDeviceItemPresenter = new SimpleTransparentTextItemPresenter(getContext(), "");
		
		this.sectionValidatingDevice.add(validatingDeviceItemPresenter);
		
		this.sectionValidations.setHeader(
				new SimpleDeviceValidatorHeaderPresenter(
						getContext(),
						R.string.activityDeviceValidator_validationListHeader
				)
		);

		// Builds one row per validation in the current manager's order.
		createItemPresenters(deviceValidationMgr.getDeviceValidations());
	}
	
	@Override
	public void onClick(View view) {
		if (view == this.btnManualStart) {
			onStartManualClicked();
		}
		else if (view == this.chkBoxAddFirmware) {
			onCheckBoxClicked();
		}
	}
	
	private void createItemPresenters(List<DeviceValidation> deviceValidations) {
		for (DeviceValidation deviceValidation: deviceValidations) {
			DeviceValidatorItemPresenter deviceValidatorItemPresenter = new DeviceValidatorItemPresenter(getContext(), deviceValidation);
			
			if (deviceValidation.getDeviceValidationType() == DeviceValidationType.UpdateFirmware) {
				// Firmware update rows get a second line that names the firmware file being
				// flashed.
				deviceValidatorItemPresenter.setTextSuffix(getContext().getString(R.string.activityDeviceValidator_firmwareImage, FirmwareOEMVersionSpecs.VersionTwo.getFirmwareFileName()));
			}
			
			this.sectionValidations.add(deviceValidatorItemPresenter);
		}
	}

	private void onStartManualClicked()
	{
		// The manager is reset before the refresh, so the rows show the reset states before the
		// manual ball selection begins.
		this.deviceValidationMgr.init();
		refreshValidatingDeviceUI();
		refreshSections();
		
		manualSelectBall();
	}
	
	private void onCheckBoxClicked()
	{
		// By the time onClick runs, the checkbox has already toggled, so isChecked gives the new
		// state.
		if (chkBoxAddFirmware.isChecked()) {
			initDeviceValidationMgr(this.ctx, DEFAULT_SEQUENCE);
		} else {
			initDeviceValidationMgr(this.ctx, NON_DEFAULT_SEQUENCE);
		}
		// Re-initialising replaces the manager in the base class, so the cached field is read
		// again before the rows are rebuilt. Otherwise the rows would still show the old sequence.
		this.deviceValidationMgr = getDeviceValidationMgr();
		initSections();
		refreshSections();
	}
	
	@Override
	public void onStateChanged() {
		this.refreshSections();
	}
	
	@Override
	public void onStart() {
		this.setUIEnabled(false);
		this.refreshValidatingDeviceUI();
	}

	@Override
	public void onFinish(final DeviceValidationState state) {
		// Passed and Failed defer finishing until the asynchronous battery read and the dialog
		// complete.
		this.removeToast();
		this.dismissProgress();
		
		switch (state) {
		case Passed:
		case Failed:
			// The battery level may arrive as null, and selectBallSize shows "N/A" in that case.
			DeviceBatteryFacade.getBatteryPercentageLevel(new OnCompletionListener<Integer>() {
				@Override public void onCompletion(Integer result) {
					selectBallSize(state, result);
				}
			});
			break;
		case Aborted:
			// An aborted run finishes at once, with no dialog and no report.
			this.deviceValidationMgr.finish(state);
			this.setUIEnabled(true);
			break;
		}
		// Passed and Failed keep the controls disabled until the ball-size dialog is answered.
		// onContinue enables them again.
		if (state != DeviceValidationState.Passed && state != DeviceValidationState.Failed) {
			setUIEnabled(true);
		}
	}
	
	private void sendReport() {
		// The suite is filled with the finish time and device details before it is uploaded.
		getDeviceData();
		DeviceValidatorFacade.createResult(this.deviceValidationMgr.getDeviceValidationSuite());
	}
	
	private void getDeviceData() {
		// Each group of suite fields is skipped when its source object is null.
		Device device = deviceValidationMgr.getDevice();
		DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
		DeviceValidationSuite dvSuite = deviceValidationMgr.getDeviceValidationSuite();
		
		if (dvSuite != null) {
			dvSuite.setFinishTime(System.currentTimeMillis());
			
			if (device != null) {
				dvSuite.setBallId(device.getName());
				dvSuite.setMacAddress(device.getAddress());
				dvSuite.setRssi(device.getRssi());
			}
			
			if (deviceInfo != null) {
				dvSuite.setBootloaderVersion(deviceInfo.getBootloaderVersion().toString());
				dvSuite.setFirmwareVersion(deviceInfo.getFirmwareVersion().toString());
				dvSuite.setProtocolVersion(deviceInfo.getProtocolVersion().toString());
				dvSuite.setHwVersion(deviceInfo.getHardwareVersion());
				// The serial number is stored as a decimal string.
				dvSuite.setSerialNumber(Integer.toString(deviceInfo.getSerialNumber()));
			}
		}
	}
	
	private void setUIEnabled(boolean enabled) {
		this.btnManualStart.setEnabled(enabled);
		this.chkBoxAddFirmware.setEnabled(enabled);
	}
	
	@Override
	public void aboutToEnter() {
		
		// The page listens only while it is entered, and aboutToLeave removes every registration
		// for this handler.
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
	}

	@Override
	public void aboutToLeave() {
		EventBus.unregisterEventHandler(this);
	}
	
	@Override
	public void handle(Event event) {
		if (event.is("event_device_connected") ||
			event.is("event_device_disconnected")) {
			this.refreshValidatingDeviceUI();
		}
	}
	
	private void refreshValidatingDeviceUI() {
		// This guard skips the refresh until initSections has created the device row.
		if (this.validatingDeviceItemPresenter != null) {
			Device device = deviceValidationMgr.getDevice();
			
			if (device != null) {
				String text = device.getDisplayName();
				
				// The device counts as connected only if it is the facade's current device and the
				// facade reports a live connection. The row shows its display name followed by the
				// connected or disconnected string in parentheses.
				if (device.equals(DeviceFacade.getCurrentDevice()) &&
					DeviceFacade.isConnected()) {
					text += " (" + getContext().getString(R.string.activityDeviceValidator_connected) + ")";
				} else {
					text += " (" + getContext().getString(R.string.activityDeviceValidator_disconnected) + ")";
				}
			
				this.validatingDeviceItemPresenter.setText(text);
			} else {
				this.validatingDeviceItemPresenter.setText("");
			}
			
			this.sectionValidatingDevice.refresh();
		}
	}
	
	private void selectBallSize(final DeviceValidationState state, final Integer batteryLevel) {
		final Dialog alertDialog = new Dialog(this.getContext());
		final StringBuilder bottomBuilder = new StringBuilder();
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		ColorDrawable dlgBackgroundColor;
		String title;
		
		bottomBuilder.append(getContext().getString(R.string.activityDeviceValidator_batteryLevel));
		
		// A null level gives " N/A", while a level of 57 gives " 57%".
		if (batteryLevel == null) {
			bottomBuilder.append(" N/A");
		} else {
			bottomBuilder.append(" ").append(batteryLevel.toString()).append("%"); 
		}
		
		// A pass with a low battery shows yellow and a pass otherwise shows green; any other state
		// shows red. isBatteryLow checks the suite's battery voltage result, not the batteryLevel
		// argument.
		if (state == DeviceValidationState.Passed) {
			if (isBatteryLow()) {
				dlgBackgroundColor = new ColorDrawable(Color.YELLOW);
				title = getContext().getString(R.string.activityDeviceValidator_batteryLow);
			} else {
				dlgBackgroundColor = new ColorDrawable(Color.GREEN);
				title = getContext().getString(R.string.activityDeviceValidator_validationPassed);
			}
		} else {
			dlgBackgroundColor = new ColorDrawable(Color.RED);
			title = getContext().getString(R.string.activityDeviceValidator_validationFailed);
		}
		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = inflater.inflate(R.layout.widget_devicevalidator_alertdlg, null);
		alertDialog.setContentView(dialogView);
		// The dialog cannot be cancelled, so the run continues only after one of the two size
		// buttons is pressed.
		alertDialog.setCancelable(false);
		
		// The current window attributes are copied so that only the width and height change,
		// making the dialog span the screen width.
		lp.copyFrom(alertDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(lp);
		LinearLayout lytBg = (LinearLayout) dialogView.findViewById(R.id.dlgLytBg);
		lytBg.setBackgroundDrawable(dlgBackgroundColor);
		
		Button btnFullSize = (Button) dialogView.findViewById(R.id.dlgBtn1);
		btnFullSize.setText(getContext().getString(R.string.activityDeviceValidator_MenSize));
		btnFullSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The size is stored before onContinue, so the uploaded report includes it.
				deviceValidationMgr.getDeviceValidationSuite().setBallSize(MEN_SIZE);
				onContinue(state);
			}
		});
		
		Button btnMidSize = (Button) dialogView.findViewById(R.id.dlgBtn2);
		btnMidSize.setText(getContext().getString(R.string.activityDeviceValidator_WomenYouthSize));
		btnMidSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				deviceValidationMgr.getDeviceValidationSuite().setBallSize(WOMEN_YOUTH_SIZE);
				onContinue(state);
			}
		});

		TextView txtTop = (TextView) dialogView.findViewById(R.id.dlgTxtTop);
		txtTop.setText(title);
		
		TextView txtBottom = (TextView) dialogView.findViewById(R.id.dlgTxtBottom);
		txtBottom.setText(bottomBuilder.toString());
		
		alertDialog.show();
	}
	
	/**
	 * A passed run always uploads a report. A failed run uploads one only when the manager's
	 * progress is above zero. In both cases the manager is finished after the upload call.
	 */
	private void onContinue(final DeviceValidationState state) {
		switch (state) {
		case Passed:
			sendReport();
			deviceValidationMgr.finish(state);
			break;
		case Failed:
			if (deviceValidationMgr.getProgress() > 0) {
				sendReport();
			}
			deviceValidationMgr.finish(state);
			break;
		}
		// This enables the controls again; they have been disabled since onStart.
		this.setUIEnabled(true);
	}

	private void checkServerAvailability() {
		setUIEnabled(false);

		ServerFacade.getVersion(new OperationCallback<GetVersionResponse>() {
			@Override
			protected void onResponse(GetVersionResponse response) {
				// A null or not-ok response shows an error, but the controls are enabled again
				// either way.
				if (response == null || !response.isOk()) {
					showError(getContext().getString(R.string.activityDeviceValidator_ServerNotAvailable));
				}
				
				setUIEnabled(true);
			}
		});
	}
	
	/**
	 * Returns true only if a BatteryVoltage validation is in the list and the suite holds a
	 * non-null result at or below the threshold. For example, 8 percent gives true, and no
	 * BatteryVoltage validation gives false.
	 */
	private boolean isBatteryLow() {
		boolean batteryLow = false;
		for(DeviceValidation val : deviceValidationMgr.getDeviceValidations()) {
			if (val.getDeviceValidationType() != DeviceValidationType.BatteryVoltage)
				continue;
			
			BatteryVoltageValidationResult bvvr = deviceValidationMgr.getDeviceValidationSuite().
					getBatteryVoltageValidationResult();
			if (bvvr == null)
				continue;
			
			if (bvvr.getBatteryPercentage() <= BATTERY_PERCENTAGE_THRESHOLD)
				batteryLow = true;
			
			// The loop stops at the first BatteryVoltage validation whose suite result is present.
			break;
		}
		return batteryLow;
	}
}
