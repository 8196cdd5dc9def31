/*
 * Sends a power-level request to the device, made of a duration from a text field (starting at
 * 1000) and a level type chosen in a spinner. While the page is shown, device connect and
 * disconnect events redraw the connection and latency labels. The response callback only
 * re-enables the send button. Latency is redrawn only by the constructor and by those events,
 * using the requestIssuedAt stamp that each send sets.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviria.model.response.PowerLevelResponse;
import com.lorviria.model.type.PowerLevelType;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Date;

public class ActionPowerLevelPagePresenter extends PagePresenter implements EventHandler {
	@UiField private TextView txtConnected;
	@UiField private TextView txtLatency;
	@UiField private EditText edtTime;
	@UiField private Spinner spnPowerLevel;
	@UiField private Button btnSendRequest;

	/**
	 * Millisecond time of the last send; 0 until the first request, which refresh shows as N/A.
	 */
	private long requestIssuedAt = 0;
	/**
	 * Value pre-filled in the time field when the page is built.
	 */
	private final static int DEFAULT_TIME = 1000;

	public ActionPowerLevelPagePresenter(final Context context) {
		super(context, R.layout.page_action_powerlevel);

		// Initialize controls
		edtTime.setText(Integer.toString(DEFAULT_TIME));

		// Set up event handlers
		btnSendRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				setPowerLevel();
			}
		});

		// Update Display
		refresh();
	}

	@Override
	public void aboutToEnter() {
		// Register for events
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);

		// Events are registered only while the page is shown; aboutToLeave removes every
		// registration of this handler.
		super.aboutToEnter();
	}

	@Override
	public void aboutToLeave() {
		// Unregister from events
		EventBus.unregisterEventHandler(this);

		super.aboutToLeave();
	}

	/**
	 * Connect and disconnect are handled the same way: both redraw the connection label and the
	 * latency.
	 */
	@Override
	public void handle(final Event event) {
		// Device connection status notifications
		if (event.is("event_device_connected")) {
			this.refresh();
		}
		if (event.is("event_device_disconnected")) {
			this.refresh();
		}
	}

	private void setPowerLevel() {
		final String sTime = edtTime.getText().toString();

		// An empty field sends nothing. Text that does not parse, e.g. "1.5", returns quietly and
		// leaves the button enabled.
		if (!StringUtils.isEmpty(sTime)) {
			final int time;
			try {
				// Any int that parseInt accepts is sent, including 0 or negative values; no range
				// check is made here.
				time = Integer.parseInt(sTime);
			} catch (final NumberFormatException e) {
				return;
			}

			// Disable controls
			btnSendRequest.setEnabled(false);

			// The spinner position indexes PowerLevelType.values(), so the spinner entries must
			// follow the enum's declaration order.
			DeviceFacade.setPowerLevel(time, PowerLevelType.values()[spnPowerLevel.getSelectedItemPosition()],
					new DeviceResponseCallback<PowerLevelResponse>() {
						@Override
						protected void onResponse(final PowerLevelResponse response) {
							// Enable controls
							btnSendRequest.setEnabled(true);
						}
					});

			// The stamp is taken after the request call returns and is read only when refresh
			// runs.
			this.requestIssuedAt = new Date().getTime();
		}
	}

	private void refresh() {
		txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

		if (this.requestIssuedAt == 0) {
			txtLatency.setText("N/A");
		} else {
			// For example, a stamp of 2000 ms and a refresh at 2120 ms shows "120 ms".
			txtLatency.setText(Long.toString(new Date().getTime() - this.requestIssuedAt) + " ms");
		}
	}
}
