/*
 * Sends one request that starts a transmit/receive test on the device and shows the returned
 * status. The request carries the chosen frequency mode, transmit and receive channels, ACL
 * settings, power level, whitening flag and PRBS9 initial value. A click first checks that the
 * PRBS9 value fits in 16 bits and shows an error if it does not, then reads the form and calls
 * DeviceFacade. Both channel positions go through the same conversion used for the channel in
 * ActionFccTestModePagePresenter.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviria.model.response.FccTxRxModeResponse;
import com.lorviria.model.type.AclDataPattern;
import com.lorviria.model.type.AclType;
import com.lorviria.model.type.FrequencyMode;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class ActionFccTxRxModePagePresenter extends PagePresenter implements View.OnClickListener {

	@UiField
	private Button btnSendRequest;

	@UiField
	private Spinner spnFrequencyMode;

	@UiField
	private Spinner spnTxFrequencyIndex;

	@UiField
	private Spinner spnRxFrequencyIndex;

	@UiField
	private Spinner spnAclType;

	@UiField
	private Spinner spnAclDataPattern;

	@UiField
	private Spinner spnPowerLevel;

	@UiField
	private EditText edtAclLength;

	@UiField
	private Spinner spnDisableWhitening;

	@UiField
	private EditText edtPrbs9InitValue;

	@UiField
	private TextView txtResponseStatus;
	
	private final int DEFAULT_VALUE = 0;

	public ActionFccTxRxModePagePresenter(Context context) {
		super(context, R.layout.page_action_fcctxrx);

		edtPrbs9InitValue.setText(Integer.toString(DEFAULT_VALUE));

		btnSendRequest.setOnClickListener(this);

		initSpinners();
	}
	
	private int getIntFromEditText(EditText editTextId) {
		String text = editTextId.getText().toString();
		return !StringUtils.isEmpty(text) ? Integer.parseInt(text) : 0;
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnSendRequest) {
			onSendRequestClicked();
		}
	}

	private void onSendRequestClicked() {
		// Only the PRBS9 field is range-checked here; the ACL length is checked only by parsing,
		// in startFccTestMode.
		if(rangeOk()) {
			startFccTestMode();
		} else {
			showError("Range for Prbs9 Init Value is 0..65535. Please check your input.");
		}
	}

	private void startFccTestMode() {
		// Read outside the try because rangeOk has just parsed the same text without error.
		int prbs9InitValue = getIntFromEditText(edtPrbs9InitValue);
		int txFrequencyIndex = spnTxFrequencyIndex.getSelectedItemPosition();
		int rxFrequencyIndex = spnRxFrequencyIndex.getSelectedItemPosition();
		int aclLength;
		try {
			aclLength = getIntFromEditText(edtAclLength);
		} catch(NumberFormatException e) {
			// A non-numeric ACL length returns without sending anything and without showing a
			// message.
			return;
		}
		// A channel position p maps to p/2 when even and to (p+1)/2+39 when odd, so 2402 gives 0,
		// 2403 gives 40 and 2480 gives 39. Other spinner positions are used as enum ordinals, the
		// power level is the position itself, and whitening is disabled when position 1 (True) is
		// chosen.
		DeviceFacade.startFccTxRxMode(
				FrequencyMode.values()[spnFrequencyMode.getSelectedItemPosition()],
				(txFrequencyIndex % 2 == 0 ? (txFrequencyIndex / 2) : ((txFrequencyIndex + 1) / 2 + 39)), 
				(rxFrequencyIndex % 2 == 0 ? (rxFrequencyIndex / 2) : ((rxFrequencyIndex + 1) / 2 + 39)),
				AclType.values()[spnAclType.getSelectedItemPosition()],
				AclDataPattern.values()[spnAclDataPattern.getSelectedItemPosition()],
				aclLength,
				spnPowerLevel.getSelectedItemPosition(),
				spnDisableWhitening.getSelectedItemPosition() == 1,
				prbs9InitValue,
				new DeviceResponseCallback<FccTxRxModeResponse>() {
					@Override
					protected void onResponse(FccTxRxModeResponse response) {
						// Shows the status name, or N/A when the reply or its status is missing.
						if(response != null && response.getStatus() != null) {
							txtResponseStatus.setText(response.getStatus().toString());
						} else {
							txtResponseStatus.setText("N/A");
						}
					}
				});
	}

	private void initSpinners() {
		String[] powerLevelItems = new String[16];
		// Position 0 is False and position 1 is True, which matches the == 1 test used when
		// sending.
		String[] falseTrueItems = new String[] { "False", "True" };
		String[] channelsItems = new String[79];
		for(int i = 0; i <= 15; i++) {
			powerLevelItems[i] = Integer.toString(i);
		}
		for(int i = 0; i <= 78; i++) {
			channelsItems[i] = Integer.toString(i + 2402);
		}
		ArrayAdapter<String> powerLevelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, powerLevelItems);
		powerLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, channelsItems);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> disableWhiteningAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				falseTrueItems);
		disableWhiteningAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPowerLevel.setAdapter(powerLevelAdapter);
		// Both channel spinners share one adapter, so they always list the same 79 labels.
		spnTxFrequencyIndex.setAdapter(channelAdapter);
		spnRxFrequencyIndex.setAdapter(channelAdapter);
		spnDisableWhitening.setAdapter(disableWhiteningAdapter);
	}

	/**
	 * Accepts 0..65535 (16 bits). Empty input parses as 0 and passes. Input that does not parse
	 * as an int fails the check.
	 */
	private boolean rangeOk() {
		int range;
		try {
			range = getIntFromEditText(edtPrbs9InitValue);
		} catch(NumberFormatException e) {
			return false;
		}
		// Example: 65535 passes, while 65536 and -1 fail.
		return range >= 0 && range <= 65535;
	}
}
