/*
 * Runs one device validation sequence for this page and shows its state as two list sections: the
 * device being checked and one row per validation step. The checkbox switches between the default
 * and the enhanced sequence; switching replaces the validation manager and rebuilds both sections.
 * The manual start button resets the manager and begins validation. onStart and onFinish bracket a
 * run by disabling and re-enabling the controls. A finished run may send a report, finish the
 * manager, and show a colour-coded battery dialog whose dismissal on failure offers a retry.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.lorviria.model.DeviceInfo;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.validator.DeviceValidationMgr;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.ist.model.devicevalidator.BatteryVoltageValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.specs.firmware.FirmwareManufactureVersionSpecs;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.DeviceValidatorTestSequence;
import com.dradelio.ist.presenters.SimpleTransparentTextItemPresenter;
import com.dradelio.ist.serverfacade.DeviceValidatorFacade;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.List;

public class DeviceValidatorSeaPagePresenter extends AbstractDeviceValidatorPagePresenter
	implements View.OnClickListener {

	private static final String TAG = DeviceValidatorSeaPagePresenter.class.getSimpleName();

	private static final DeviceValidatorTestSequence DEFAULT_SEQUENCE =
			DeviceValidatorTestSequence.SensorAssembler;

	private static final DeviceValidatorTestSequence ENHANCED_SEQUENCE =
			DeviceValidatorTestSequence.SensorAssemblerEnhanced;

	/**
	 * Kept so the checkbox handler can re-initialise the validation manager with the same context
	 * the page was built with.
	 */
	private final DeviceValidatorContext ctx;

	private final PresenterListAdapter<DeviceValidatorItemPresenter> sectionValidations =
            new PresenterListAdapter<DeviceValidatorItemPresenter>();

    private final PresenterListAdapter<SimpleTransparentTextItemPresenter> sectionValidatingDevice =
            new PresenterListAdapter<SimpleTransparentTextItemPresenter>();

    /**
     * Not final: onCheckBoxClicked swaps in a new manager, so every later call must read this
     * field rather than a copy taken earlier.
     */
    private DeviceValidationMgr deviceValidationMgr;

    /**
     * The single row of the "validating device" section; it starts with empty text and is filled
     * by refreshValidatingDeviceUI.
     */
    private SimpleTransparentTextItemPresenter validatingDeviceItemPresenter;

	@UiField
	private Button btnManualStart;

	@UiField
	private CheckBox chkBoxAddFirmware;

    /**
     * Starts on the default sequence, so the checkbox begins unchecked to match.
     */
    public DeviceValidatorSeaPagePresenter(DeviceValidatorContext context) {

        super(context, DEFAULT_SEQUENCE, R.layout.page_device_validator_sea);

        this.ctx = context;

        // Must be read before setupSections, because initSections builds one row per validation of
        // this manager.
        this.deviceValidationMgr = getDeviceValidationMgr();

        this.chkBoxAddFirmware.setOnClickListener(this);

        this.btnManualStart.setOnClickListener(this);

        setupSections();
    }

    private void setupSections() {

		initSections();

        addSection(sectionValidatingDevice);

        addSection(sectionValidations);
    }

    /**
     * Used both at construction and after a sequence switch. It clears both adapters first, so
     * rebuilding never duplicates rows.
     */
    private void initSections() {

        sectionValidatingDevice.clear();

        sectionValidations.clear();

        // Cleared first, so the row reference never points at an item already removed from the
        // section.
        this.validatingDeviceItemPresenter = null;

        sectionValidatingDevice.setHeader(new SimpleDeviceValidatorHeaderPresenter(getContext(),
        		R.string.activityDeviceValidator_validatingDevice));
        this.validatingDeviceItemPresenter = new SimpleTransparentTextItemPresenter(getContext(), "");
        sectionValidatingDevice.add(validatingDeviceItemPresenter);

        sectionValidations.setHeader(new SimpleDeviceValidatorHeaderPresenter(getContext(),
        		R.string.activityDeviceValidator_validationListHeader));

        createItemPresenters(deviceValidationMgr.getDeviceValidations());
	}

	@Override
	public void onClick(View view) {

		if(view == btnManualStart) {
			onStartManualClicked();
		}
		else if (view == chkBoxAddFirmware) {

			onCheckBoxClicked();
		}
	}

    /**
     * Adds one row per validation, in the manager's order, to the validations section.
     */
    private void createItemPresenters(List<DeviceValidation> deviceValidations) {

        for(DeviceValidation deviceValidation : deviceValidations) {

        	final DeviceValidatorItemPresenter deviceValidatorItemPresenter =
        			new DeviceValidatorItemPresenter(getContext(), deviceValidation);

        	// NOTE: If firmware upgrade, then we set the specific version using text suffix.
        	if(DeviceValidationType.UpdateFirmware == deviceValidation.getDeviceValidationType()) {

        		// Firmware update rows get a suffix naming the firmware image file, so the
        		// operator sees which image will be flashed.
        		deviceValidatorItemPresenter.setTextSuffix(getContext().getString(R.string.activityDeviceValidator_firmwareImage,
        				FirmwareManufactureVersionSpecs.VersionTwo.getFirmwareFileName()));
        	}

            sectionValidations.add(deviceValidatorItemPresenter);
        }
    }

    /**
     * Clears the previous result hint, resets the manager, and refreshes the device label and rows
     * before the run begins, so stale results are not shown.
     */
    private void onStartManualClicked() {

        dismissResultHint();

        deviceValidationMgr.init();

        refreshValidatingDeviceUI();

        refreshSections();

    	// NOTE: In this proc validation process manually is begin.
        manualSelectBall();
    }

    /**
     * Checked selects the enhanced sequence, unchecked the default one.
     */
    private void onCheckBoxClicked() {

    	if(chkBoxAddFirmware.isChecked()) {

            initDeviceValidationMgr(ctx, ENHANCED_SEQUENCE);
    	}
    	else {

            initDeviceValidationMgr(ctx, DEFAULT_SEQUENCE);
    	}

        // Re-read after initDeviceValidationMgr so the field refers to the newly built manager
        // before the rows are rebuilt from it.
        this.deviceValidationMgr = getDeviceValidationMgr();

        initSections();

        refreshSections();
    }

    @Override
    public void onStateChanged() {

        refreshSections();
    }

    /**
     * Offers a retry or a turn-off; the caller's callback decides what each answer does.
     */
    private void requestToRetry(ConfirmationDialog.Callback callback) {

    	final ConfirmationDialog dlgRetry = new ConfirmationDialog(getContext());

        dlgRetry.setNegativeButtonText(R.string.activityDeviceValidator_btnTurnOff);
        dlgRetry.setPositiveButtonText(R.string.activityDeviceValidator_btnRetry);

        dlgRetry.setText(getContext().getString(R.string.activityDeviceValidator_dlgFailedText));
        dlgRetry.setTitle(getContext().getString(R.string.activityDeviceValidator_dlgFailedTitle));

        dlgRetry.setCallback(callback);

        dlgRetry.show();
    }

    // ========================
	// ======= UI BLOCK =======
	// ========================

    @Override
    public void onStart() {

    	// Locks the start button and the sequence checkbox for the whole run, so the sequence
    	// cannot change while validation is in progress.
    	setUIEnabled(false);

        refreshValidatingDeviceUI();
    }

    @Override
    public void onFinish(DeviceValidationState state) {

        removeToast();

        dismissProgress();

        // Passed sends the report, shows the battery dialog and finishes. Failed only shows the
        // dialog, because its dismissal asks whether to retry. Aborted finishes without a report
        // or dialog.
        switch(state) {
            case Passed:
            	sendReport(state);
            	showBatteryStatus(state);
            	deviceValidationMgr.finish(state);
            	break;
            case Failed:
                showBatteryStatus(state);
                break;
            case Aborted:
            	deviceValidationMgr.finish(state);
                break;
            default:
                break;
        }

        setUIEnabled(true);
    }

    /**
     * getDeviceData must run first so the suite carries the finish time and device details when it
     * is sent to the server.
     */
    private void sendReport(DeviceValidationState state) {

    	getDeviceData();

    	// NOTE: After the dvSuite filled with all available info
    	//  - send report to cloud server using respective client facade.
    	 DeviceValidatorFacade.createResult(deviceValidationMgr.getDeviceValidationSuite());
    }

	/**
	 * Fills the validation suite in place. Device name, address and RSSI are written only when a
	 * device is known, and version and serial data only when device info is available. A null
	 * suite leaves nothing written.
	 */
	private void getDeviceData() {

    	final Device device = deviceValidationMgr.getDevice();
	  	final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
    	final DeviceValidationSuite dvSuite = deviceValidationMgr.getDeviceValidationSuite();

    	if(null != dvSuite) {

        	dvSuite.setFinishTime(System.currentTimeMillis());

	    	if(null != device) {

	    		dvSuite.setBallId(device.getName());

	    		dvSuite.setMacAddress(device.getAddress());

	    		dvSuite.setRssi(device.getRssi());
	    	}

        	if(null != deviceInfo) {

				dvSuite.setBootloaderVersion(deviceInfo.getBootloaderVersion().toString());

				dvSuite.setFirmwareVersion(deviceInfo.getFirmwareVersion().toString());

				dvSuite.setProtocolVersion(deviceInfo.getProtocolVersion().toString());

				dvSuite.setHwVersion(deviceInfo.getHardwareVersion());

				// The serial number is an int here and is stored as its decimal string, e.g. 1234
				// becomes "1234".
				dvSuite.setSerialNumber(Integer.toString(deviceInfo.getSerialNumber()));
        	}
    	}
	}

    private void setUIEnabled(boolean enabled) {

    	this.btnManualStart.setEnabled(enabled);

    	// NOTE: We should disable this checkbox in any situation
    	//  if enabled flag is FALSE: it can happen when validator is running.
    	this.chkBoxAddFirmware.setEnabled(enabled);
    }

    // ========================
	// ===== EVENT BLOCK ======
	// ========================

	@Override
	public void aboutToEnter() {

		// Connection events are handled only between aboutToEnter and aboutToLeave, so the label
		// is not refreshed while the page is off screen.
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
	}

	@Override
	public void aboutToLeave() {

		EventBus.unregisterEventHandler(this, "event_device_connected");
		EventBus.unregisterEventHandler(this, "event_device_disconnected");
	}

	@Override
	public void handle(Event event) {

		// Both events only re-render the device label, so connected and disconnected need no
		// separate handling.
		if(event.is("event_device_connected") ||
				event.is("event_device_disconnected")) {

			refreshValidatingDeviceUI();
		}
	}

	// ========================
	// ===== INFO BLOCK =======
	// ========================

    private void refreshValidatingDeviceUI() {

        // Guards against being called before initSections has created the row.
        if(null != validatingDeviceItemPresenter) {

            final Device device = deviceValidationMgr.getDevice();

            if(null != device) {

                String text = device.getDisplayName();

                // Marked connected only when the validated device is the facade's current device
                // and the facade reports a connection. A matching device that is not connected, or
                // a different device, shows as disconnected.
                if(device.equals(DeviceFacade.getCurrentDevice()) &&
                		DeviceFacade.isConnected()) {
                    text += " (" + getContext().getString(R.string.activityDeviceValidator_connected) + ")";
                }
                else {
                    text += " (" + getContext().getString(R.string.activityDeviceValidator_disconnected) + ")";
                }

                validatingDeviceItemPresenter.setText(text);
            }
            else {

                validatingDeviceItemPresenter.setText("");
            }

            sectionValidatingDevice.refresh();
        }
    }

	/**
	 * The text starts with the battery level label. With a result of 80 percent and 3900 it reads
	 * " 80% (3900" plus the mV unit and ")"; without a result it shows the n/a string. Title and
	 * colour come from the state: Passed is yellow when the battery is low and green otherwise,
	 * Failed is red. Any other state keeps an empty title and a transparent background.
	 */
	private void showBatteryStatus(final DeviceValidationState state) {

		final Dialog dialog = new Dialog(getContext());
	    final StringBuilder txtBuilder = new StringBuilder();
	    final BatteryVoltageValidationResult bvvr = getBatteryVoltageResult();
	    String title = ""; // Dialog window header description.
	    int bkgColor = Color.TRANSPARENT; // Background color by default is transparent.

	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		txtBuilder.append(getContext().getString(R.string.activityDeviceValidator_batteryLevel));

		if(null != bvvr) {

			txtBuilder.append(" ")
				.append(bvvr.getBatteryPercentage()).append("% (")
				.append(bvvr.getBatteryVoltage()).append(getContext().getString(R.string.activityDeviceValidator_mV))
				.append(")");
		}
		else {

			txtBuilder.append(" ").append(getContext().getString(R.string.activityDeviceValidator_na));
		}

		if(state == DeviceValidationState.Passed) {

			if(isBatteryLow()) {

		    	title = getContext().getString(R.string.activityDeviceValidator_batteryLow);
		    	bkgColor = Color.YELLOW;
			}
	    	else {

		    	title = getContext().getString(R.string.activityDeviceValidator_validationPassed);
		    	bkgColor = Color.GREEN;
	    	}
		}
		else if(state == DeviceValidationState.Failed) {

	    	title = getContext().getString(R.string.activityDeviceValidator_validationFailed);
	    	bkgColor = Color.RED;
		}

	    final DeviceValidatorHintPresenter dlgHint = new DeviceValidatorHintPresenter(getContext(), bkgColor, title, txtBuilder.toString());

        dialog.setContentView(dlgHint.getView());

        // The state is captured so that dismissing the dialog continues the flow for that outcome.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                DeviceValidatorSeaPagePresenter.this.onHintDismiss(state);
            }
        });

        dialog.show();
	}

	/**
	 * A missing battery result counts as not low, so a passed run without a battery step shows
	 * green.
	 */
	private boolean isBatteryLow() {

	    final BatteryVoltageValidationResult bvvr = getBatteryVoltageResult();

	    return (null != bvvr) && !bvvr.isPassed();
	}

	/**
	 * Returns a result only when the current sequence contains a battery voltage step. Otherwise
	 * it returns null, and the dialog shows n/a.
	 */
	private BatteryVoltageValidationResult getBatteryVoltageResult() {

		BatteryVoltageValidationResult batteryVoltageValidationResult = null;

        for(DeviceValidation val : deviceValidationMgr.getDeviceValidations()) {

        	if(val.getDeviceValidationType() == DeviceValidationType.BatteryVoltage) {

        		batteryVoltageValidationResult =
        				deviceValidationMgr.getDeviceValidationSuite().getBatteryVoltageValidationResult();

        		break;
        	}
        }

	    return batteryVoltageValidationResult;
	}

    /**
     * Only a failed run continues after the hint. Yes retries the validation. No ends the run,
     * first sending a report if any progress was made.
     */
    private void onHintDismiss(final DeviceValidationState state) {

        if(state == DeviceValidationState.Failed) {

            requestToRetry(new ConfirmationDialog.Callback() {

                @Override
                public void onYes() {

                    deviceValidationMgr.retry();
                }

                @Override
                public void onNo() {

                    // NOTE: A report is only sent if the validation has made some progress.
                    if(0 < deviceValidationMgr.getProgress()) {

                    	sendReport(state);
                    }

                    deviceValidationMgr.finish(state);
                }
            });
        }
    }
}
