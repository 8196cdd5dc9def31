/*
 * Sends a max-output-power request to the device with a power value typed into a text field, which
 * starts at 1000. While the page is shown, it listens for device connect and disconnect events and
 * redraws the connection and latency labels on each one. The response callback only re-enables the
 * send button. Latency is therefore redrawn only by the constructor and by those events, from the
 * requestIssuedAt stamp that each send sets.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorviria.model.response.MaxOutputPowerResponse;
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

public class ActionMaxOutputPowerPagePresenter extends PagePresenter implements EventHandler {
	@UiField private TextView txtConnected;
	@UiField private TextView txtLatency;
	@UiField private EditText edtPowerLevel;
	@UiField private Button btnSendRequest;

	/**
	 * Millisecond time of the last send; 0 until the first request, which refresh shows as N/A.
	 */
	private long requestIssuedAt = 0;
	/**
	 * Value pre-filled in the power field when the page is built.
	 */
	private final int DEFAULT_POWER = 1000;

	public ActionMaxOutputPowerPagePresenter(final Context ctx) {
		super(ctx, R.layout.page_action_max_output_power);

		// Initialize controls
		edtPowerLevel.setText(Integer.toString(DEFAULT_POWER));

		// Set up event handlers
		btnSendRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getMaxOutputPower();
			}
		});

		// Update Display
		refresh();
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

	@Override
	public void aboutToEnter() {
		// Register for events
		EventBus.registerEventHandler("event_device_connected", this);
		// The handler is registered only while the page is shown; aboutToLeave removes all of this
		// presenter's registrations at once.
		EventBus.registerEventHandler("event_device_disconnected", this);

		super.aboutToEnter();
	}

	@Override
	public void aboutToLeave() {
		// Unregister from events
		EventBus.unregisterEventHandler(this);

		super.aboutToLeave();
	}

	private void getMaxOutputPower() {
		final String sPowerLevel = edtPowerLevel.getText().toString();

		// An empty field sends nothing. A value that does not parse, e.g. "12a", returns quietly
		// with the button still enabled.
		if (!StringUtils.isEmpty(sPowerLevel)) {
			final int power;
			try {
				// Any int parseInt accepts is sent, including negative values such as "-5"; no
				// range check is made here.
				power = Integer.parseInt(sPowerLevel);
			} catch (final NumberFormatException e) {
				return;
			}

			// Disable controls
			btnSendRequest.setEnabled(false);

			// The button stays disabled until the device answers, which prevents a second request
			// while one is pending.
			DeviceFacade.getMaxOutputPower(power, new DeviceResponseCallback<MaxOutputPowerResponse>() {
				@Override
				protected void onResponse(final MaxOutputPowerResponse response) {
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
			txtLatency.setText(Long.toString(new Date().getTime() - this.requestIssuedAt) + " ms");
		}
	}
}
