/*
 * Sends one request that puts the device into a test mode with a chosen modulation, pattern,
 * channel, power level, generator value and generator mask, then shows the returned status. The
 * constructor fills in the form defaults and the spinner contents. A button click reads the form,
 * converts the channel position into the index passed to DeviceFacade, and the reply callback
 * writes the status text.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviria.model.response.FccTestModeResponse;
import com.lorviria.model.type.ModulationType;
import com.lorviria.model.type.TestPattern;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class ActionFccTestModePagePresenter extends PagePresenter implements View.OnClickListener {

	@UiField
	private Button btnSendRequest;

	@UiField
	private Spinner spnTestPattern;

	@UiField
	private Spinner spnChannel;

	@UiField
	private Spinner spnPowerLevel;

	@UiField
	private Spinner spnModulationType;

	@UiField
	private EditText edtGeneratorValue;

	@UiField
	private EditText edtGeneratorMask;

	@UiField
	private TextView txtResponseStatus;
	
	private final int DEFAULT_VALUE = 0;
	private final int MODULATION_TYPE_DEFAULT_POSITION = 1;

	public ActionFccTestModePagePresenter(Context context) {
		super(context, R.layout.page_action_fcctest);

		edtGeneratorValue.setText(Integer.toString(DEFAULT_VALUE));
		edtGeneratorMask.setText(Integer.toString(DEFAULT_VALUE));
		
		// Sets the modulation spinner to position 1, which is sent as ModulationType.values()[1]
		// unless the user changes it.
		spnModulationType.setSelection(MODULATION_TYPE_DEFAULT_POSITION);

		btnSendRequest.setOnClickListener(this);

		initSpinners();
	}
	
	private int getIntFromEditText(EditText editTextId) {
		String text = editTextId.getText().toString();
		// Empty text reads as 0; non-numeric text throws NumberFormatException, which
		// startFccTestMode catches.
		return !StringUtils.isEmpty(text) ? Integer.parseInt(text) : 0;
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnSendRequest) {
			onSendRequestClicked();
		}
	}

	private void onSendRequestClicked() {
		startFccTestMode();

	}

	private void startFccTestMode() {
		int generatorValue, generatorMask;
		try {
			generatorValue = getIntFromEditText(edtGeneratorValue);
			generatorMask = getIntFromEditText(edtGeneratorMask);
		} catch(NumberFormatException e) {
			// Bad input returns silently: nothing is sent and the status text is left unchanged.
			return;
		}
		int selectedChannel = spnChannel.getSelectedItemPosition();
		// Spinner positions serve as enum ordinals, and the power-level position is sent as the
		// level itself. A channel position p maps to p/2 when even and to (p+1)/2+39 when odd:
		// position 0 (2402) gives 0, 1 (2403) gives 40, 2 (2404) gives 1, 77 gives 78, and 78
		// (2480) gives 39.
		DeviceFacade.startFccTestMode(ModulationType.values()[spnModulationType.getSelectedItemPosition()],
				TestPattern.values()[spnTestPattern.getSelectedItemPosition()],
				(selectedChannel % 2 == 0 ? (selectedChannel / 2) : ((selectedChannel + 1) / 2 + 39)),
				spnPowerLevel.getSelectedItemPosition(),
				generatorValue,
				generatorMask,
				new DeviceResponseCallback<FccTestModeResponse>() {
					@Override
					protected void onResponse(FccTestModeResponse response) {
						// A missing response or missing status shows N/A instead.
						if(response != null && response.getStatus() != null) {
							txtResponseStatus.setText(response.getStatus().toString());
						} else {
							txtResponseStatus.setText("N/A");
						}
					}
				});
	}

	private void initSpinners() {
		// Lists power levels 0 to 15 and 79 channel labels from 2402 to 2480; the labels are for
		// display only, since the spinner position is what gets sent.
		String[] powerLevelItems = new String[16];
		String[] channelsItems = new String[79];
		for(int i = 0; i <= 15; i++) {
			powerLevelItems[i] = Integer.toString(i);
		}
		for(int i = 0; i <= 78; i++) {
			channelsItems[i] = Integer.toString(i + 2402);
		}
		ArrayAdapter<String> powerLevelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				powerLevelItems);
		powerLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				channelsItems);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPowerLevel.setAdapter(powerLevelAdapter);
		spnChannel.setAdapter(channelAdapter);
	}
}
