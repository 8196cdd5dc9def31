/*
 * Requests device status when the page is entered and when Refresh is pressed, then shows the
 * connection state, the active DSP algorithms, the battery voltage and the latency. The Refresh
 * button is disabled until the response callback renders the result. requestIssuedAt stays 0 until
 * the first request, and while it is 0 the latency shows N/A.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.type.DspAlgorithm;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class ActionGetStatusPagePresenter extends PagePresenter {
	@UiField private TextView txtConnected;
	@UiField private TextView txtDspState;
	@UiField private TextView txtVoltage;
	@UiField private TextView txtLatency;
	@UiField private Button btnRefresh;

	/**
	 * Millisecond time of the latest status request; read only by refresh to compute latency.
	 */
	private long requestIssuedAt = 0;

	public ActionGetStatusPagePresenter(final Context context) {
		super(context, R.layout.page_action_getstatus);

		// Set up event handlers
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				requestStatus();
			}
		});

		// Update Display
		refresh();
	}

	@Override
	public void aboutToEnter() {
		// Refresh status by default, which is useful.
		requestStatus();
		// Status is requested before the base entry handling, so fresh values are already on the
		// way as the page shows.
		super.aboutToEnter();
	}

	private void requestStatus() {
		// Disable buttons
		btnRefresh.setEnabled(false);

		DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
			@Override
			protected void onResponse(final GetStatusResponse response) {
				refresh(response);

				btnRefresh.setEnabled(true);
			}
		});

		// Date.getTime() gives epoch milliseconds, the same scale refresh subtracts from, e.g.
		// 5000 then 5030 gives "30 ms".
		this.requestIssuedAt = new Date().getTime();
	}

	private void refresh() {
		// Null makes the first display show N/A for the DSP state and voltage while the connection
		// label is still filled in.
		refresh((GetStatusResponse) null);
	}

	private void refresh(final GetStatusResponse resp) {
		txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

		if (this.requestIssuedAt == 0) {
			txtLatency.setText("N/A");
		} else {
			txtLatency.setText(Long.toString(new Date().getTime() - this.requestIssuedAt) + " ms");
		}

		// A null response or any non-OK status clears both device fields to N/A rather than
		// leaving stale values.
		if (resp != null && resp.getStatus() == ResponseStatus.OK) {
			final ArrayList<String> v = new ArrayList<String>();

			// Each algorithm's toString is collected, so two active algorithms appear as their two
			// names joined by ", ".
			for (final DspAlgorithm algo : resp.getDspState()) {
				v.add(algo.toString());
			}
			txtDspState.setText(StringUtils.explode(v, ", "));

			// The integer voltage gets a millivolt suffix, e.g. 3700 becomes "3700 mV".
			txtVoltage.setText(Integer.toString(resp.getBatteryVoltage()) + " mV");
		} else {
			txtDspState.setText("N/A");
			txtVoltage.setText("N/A");
		}
	}
}
