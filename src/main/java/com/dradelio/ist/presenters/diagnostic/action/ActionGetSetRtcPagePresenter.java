/*
 * Reads and sets the device's real-time clock from a diagnostic page, and shows the connection
 * state, the request latency and the clock value. Each button disables both buttons, sends its
 * request through DeviceFacade and re-enables them in the response callback, which also calls the
 * refresh overload that matches the response type. The requestIssuedAt field is shared by both
 * requests and both refresh overloads: zero means no request has been sent yet. Entering the page
 * starts a get.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorviria.model.response.GetRtcResponse;
import com.lorviria.model.response.SetRtcResponse;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class ActionGetSetRtcPagePresenter extends PagePresenter {
	@UiField private TextView txtConnected;
	@UiField private TextView txtRtc;
	@UiField private TextView txtLatency;
	@UiField private Button btnGet;
	@UiField private Button btnSet;

	/**
	 * Millisecond timestamp of the latest get or set request; 0 makes the refresh methods show N/A
	 * latency.
	 */
	private long requestIssuedAt = 0;

	public ActionGetSetRtcPagePresenter(final Context context) {
		super(context, R.layout.page_action_getsetrtc);

		// Set up event handlers
		btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				doGetRtc();
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				doSetRtc();
			}
		});

		// Update Display
		refresh();
	}

	@Override
	public void aboutToEnter() {
		// Do a get by default; outputs date to txtRtc, which is useful.
		doGetRtc();
		// The get is issued before the base entry handling runs, so the clock is being fetched as
		// the page appears.
		super.aboutToEnter();
	}

	private void doGetRtc() {
		// Disable buttons
		btnGet.setEnabled(false);
		// Both buttons stay disabled until this response arrives, so a get and a set cannot
		// overlap and overwrite each other's requestIssuedAt.
		btnSet.setEnabled(false);

		DeviceFacade.getRtc(new DeviceResponseCallback<GetRtcResponse>() {
			@Override
			protected void onResponse(final GetRtcResponse response) {
				// Latency is measured from requestIssuedAt to this callback, e.g. stamped at 10000
				// ms and rendered at 10045 ms shows "45 ms".
				refresh(response);

				btnGet.setEnabled(true);
				btnSet.setEnabled(true);
			}
		});

		// The stamp is taken after getRtc returns, so latency counts from that point rather than
		// from the click.
		requestIssuedAt = System.currentTimeMillis();
	}

	private void doSetRtc() {
		// Disable buttons
		btnGet.setEnabled(false);
		btnSet.setEnabled(false);

		DeviceFacade.setRtc(new DeviceResponseCallback<SetRtcResponse>() {
			@Override
			protected void onResponse(final SetRtcResponse response) {
				refresh(response);

				btnGet.setEnabled(true);
				btnSet.setEnabled(true);
			}
		});

		requestIssuedAt = System.currentTimeMillis();
	}

	private void refresh() {
		// The cast selects the GetRtcResponse overload; a bare null would match both one-argument
		// refresh methods and fail to compile.
		refresh((GetRtcResponse) null);
	}

	private void refresh(final GetRtcResponse resp) {
		txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

		if (requestIssuedAt == 0) {
			txtLatency.setText("N/A");
		} else {
			txtLatency.setText(Long.toString(System.currentTimeMillis() - requestIssuedAt) + " ms");
		}

		// Only an OK response shows a clock value; null (the initial display) or any other status
		// shows N/A.
		if (resp != null && resp.getStatus() == ResponseStatus.OK) {
			txtRtc.setText(resp.getDateTime().toString());
		} else {
			txtRtc.setText("N/A");
		}
	}

	/**
	 * A set response carries no clock value here, so txtRtc keeps whatever the last get displayed.
	 */
	private void refresh(final SetRtcResponse resp) {
		txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

		if (requestIssuedAt == 0) {
			txtLatency.setText("N/A");
		} else {
			txtLatency.setText(Long.toString(System.currentTimeMillis() - requestIssuedAt) + " ms");
		}
	}
}
