/*
 * Builds a settings page for one device where the user can rename it, switch it to the airplane
 * power level, or ask to disconnect. The name and the switch take effect only when Save is tapped,
 * and Cancel just returns to the previous page. Until then the switch only swaps which of the
 * disconnect link and the notice layout is visible. Disconnect first shows a confirmation dialog.
 * Only a yes passes the request to the Delegate, which does the disconnecting.
 */
package com.dradelio.ist.presenters.ballsettings;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.type.PowerLevelType;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.controllers.device.RenameDeviceController;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class BallSettingsEditPagePresenter extends PagePresenter implements View.OnClickListener {
	
	// Member data.
	private final Delegate delegate;
	private final Device device;
	private final DeviceInfo deviceInfo;
	
	private SimpleHeaderPresenter firmwareHeader = new SimpleHeaderPresenter(getContext(), getString(R.string.activityBallSettings_firmwareVersion));
	private SimpleHeaderPresenter travelHeader = new SimpleHeaderPresenter(getContext(), getString(R.string.activityBallSettings_travelMode));
	
	@UiField
	private EditText edtName;
	@UiField
	private Switch swEnabled;
	@UiField
	private Button btnCancel, btnSave;
	@UiField
	private LinearLayout lytNotice;
	@UiField
	private TextView txtFirmwareVersion, txtDisconnect;
	@UiField
	private FrameLayout frmFirmwareVersion, frmTravelMode;
	

	public BallSettingsEditPagePresenter(Context context, Device device, Delegate delegate) {
		super(context, R.layout.page_edit_ball_settings);
		this.device = device;
		this.delegate = delegate;
				
		// Set the header layouts.
		this.frmFirmwareVersion.addView(this.firmwareHeader.getView());
		// The header presenters are built in field initializers, which run before this constructor
		// body, so their views already exist to be attached here.
		this.frmTravelMode.addView(this.travelHeader.getView());

		this.edtName.setText(device.getDisplayName());
		
		// Fetch the device info.
		this.deviceInfo = DeviceFacade.getDeviceInfo();

		this.btnCancel.setOnClickListener(this);
		this.btnSave.setOnClickListener(this);

		// Set event handlers for the switch.
		this.swEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means airplane mode will be applied on Save, so the notice replaces the
                // disconnect link. Unchecked brings the link back.
                if (isChecked) {
                    BallSettingsEditPagePresenter.this.txtDisconnect.setVisibility(View.GONE);
                    BallSettingsEditPagePresenter.this.lytNotice.setVisibility(View.VISIBLE);
                }
                else {
                    BallSettingsEditPagePresenter.this.txtDisconnect.setVisibility(View.VISIBLE);
                    BallSettingsEditPagePresenter.this.lytNotice.setVisibility(View.GONE);
                }
            }
        });

        this.txtDisconnect.setOnClickListener(this); 


		// The firmware text is filled in only when info was available. Otherwise it keeps whatever
		// the layout holds.
		if (this.deviceInfo != null) {
			this.txtFirmwareVersion.setText(this.deviceInfo.getFirmwareVersion().toString());
		}
	}
	
	
	private void onCancelClicked() {
		showPreviousPage();
	}
	
	
	private void onSaveClicked() {
		// Get the entered data.
		String name = this.edtName.getText().toString().trim();
		
		// Apply the new values and send them to the device.
		if (this.device != null) {
			// Apply the new name.
			if (!name.equals(this.device.getDisplayName())) {
				// A rename is attempted only if the trimmed text differs from the current name.
				// For example, " Ball " against a current name of "Ball" trims to "Ball" and is
				// treated as unchanged.
				if (!RenameDeviceController.setName(getContext(), this.device, name)) {
					PagePresenter.showError(getContext(), getString(R.string.activityConnection_renameError));
					// On a failed rename the method returns early, so the page stays open and the
					// power level is not touched.
					return;
				}
			}
			
			// Determine whether we should put the device into airplane mode.
			if(this.swEnabled.isChecked()) {
				// Put the device  into airplane mode.
				DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
				// After the airplane level is requested, reconnection is switched off so the app
				// does not try to reach the device again. If no monitor is available, only the
				// power level is set.
				DeviceFacade.setPowerLevel(PowerLevelType.Airplane);
				
				// Make sure the app doesn't try to reconnect to the device after it has been turned off.
				if (deviceMonitor != null) {
					deviceMonitor.setReconnectionState(ReconnectionState.Off);
				}
			}
		}
		
		// This is also reached when device is null, in which case nothing is saved and the page
		// just closes.
		showPreviousPage();
	}
	
	
	
	@Override
	public void onClick(View v) {
		// One listener serves three views, so the clicked view is matched by identity.
		if (v == this.btnCancel) {
			this.onCancelClicked();
		}
		else if (v == this.btnSave) {
			this.onSaveClicked();
		}
		else if (v == this.txtDisconnect) {
            this.onDisconnectClicked();			
		}
	}
	
	private void onDisconnectClicked() {
        ConfirmationDialog.show(getContext(),
                getString(R.string.activityBallSettings_disconnectConfirmationHeader),
                getString(R.string.activityBallSettings_disconnectConfirmation),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onYes() {
                        // The delegate is told first and then the page closes. Answering no leaves
                        // the page as it is.
                        BallSettingsEditPagePresenter.this.delegate.onDisconnectRequest();
                        BallSettingsEditPagePresenter.this.showPreviousPage();
                    }

                    @Override
                    public void onNo() {
                    }
                });		
	}
	
	
	// Nested types.
	public static interface Delegate {
        void onDisconnectRequest();
    }
}
