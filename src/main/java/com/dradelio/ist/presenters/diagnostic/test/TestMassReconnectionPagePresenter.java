/*
 * Drives repeated disconnect and reconnect cycles of the current device up to a limit. Start reads
 * the limit and calls doReconnecting. That method drops the link by setting power level Reset when
 * connected, or calls connect for the saved device when not. Each connected or disconnected event
 * from EventBus while Running schedules doReconnecting 2000 ms later, so the steps alternate, and
 * each connected event counts one reconnection. The handlers are registered in aboutToEnter and
 * removed in aboutToLeave, so cycling advances only while the page is shown.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorviria.model.type.PowerLevelType;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class TestMassReconnectionPagePresenter extends PagePresenter implements EventHandler {
	private static final int DEFAULT_LIMIT = 100;
	private static final String TAG             = "ActionMassReconnectionPagePresenter";
	
	private final Handler     handler           = new Handler();
	
	/**
	 * Starts null; the constructor's onStateChanged(Idle) sets it, since null differs from Idle.
	 */
	private State state;
	/**
	 * Taken at Start so the connect steps target the same device after it is dropped.
	 */
	private Device  device;
	private int     reconnectedTimes;
	private int     reconnectionsLimit;
	
	@UiField private EditText edtReconnectionsLimit;
	
	@UiField private TextView txtReconnectedTimes;
	@UiField private TextView txtRemainingReconnections;
	@UiField private TextView txtConnected;
	
	@UiField private Button   btnStart;
	@UiField private Button   btnStop;
	
	public TestMassReconnectionPagePresenter(Context context) {
		super(context, R.layout.page_action_massreconnection);
		
		onStateChanged(State.Idle);
		
		edtReconnectionsLimit.setText(Integer.toString(TestMassReconnectionPagePresenter.DEFAULT_LIMIT));
		txtConnected.setText(DeviceFacade.isConnected()?"Yes":"No");
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onStart(); }
		});
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onStop(); }
		});
		
		reset();
	}
	
	@Override
	public void aboutToEnter() {
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
		super.aboutToEnter();
	}
	
	@Override
	public void aboutToLeave() {
		EventBus.unregisterEventHandler(this, "event_device_connected");
		EventBus.unregisterEventHandler(this, "event_device_disconnected");
		super.aboutToLeave();
	}

	@Override
	public void handle(Event event) {
		// Delayed steps posted before Stop still run, but doReconnecting checks the state as well.
		if (state != State.Running) return;
		
		// each connection change schedules the next disconnect/connect step
		if (event.is("event_device_connected")) {
			// e.g. with limit 3, the third connected event brings the count to 3 and the step 2000
			// ms later stops the test.
			reconnectedTimes++;
			txtConnected.setText("Connected");
			handler.postDelayed(new Runnable() {
				@Override public void run() { doReconnecting(); }
			}, 2000);
		} else if (event.is("event_device_disconnected")) {
			txtConnected.setText("Disconnected");
			handler.postDelayed(new Runnable() {
				@Override public void run() { doReconnecting(); }
			}, 2000);
		}
		refresh();
	}
	
	private void reset() {
		reconnectedTimes = 0;
		refresh();
	}
	
	private void refresh() {
		txtReconnectedTimes.setText(Integer.toString(reconnectedTimes));
		// Shows limit minus count; before the first Start the limit is 0, so it shows 0.
		txtRemainingReconnections.setText(Integer.toString(reconnectionsLimit - reconnectedTimes));
	}
	
	private void onStart() {
		device = DeviceFacade.getCurrentDevice();
		if (device != null) {
			// The reset inside this runs before the limit is read, so the refresh after parsing is
			// the one that shows the new remaining count.
			onStateChanged(State.Running);
			try {
				reconnectionsLimit = getIntFromEditText(edtReconnectionsLimit);
			} catch (final NumberFormatException e) {
				// A non-int limit undoes the switch to Running and no step is taken.
				onStateChanged(State.Idle);
				return;
			}
			reconnectedTimes  = 0;
			refresh();
			doReconnecting();
		} else {
			showMessage("Error", "You should be connected to the ball to start the validation!");
		}
	}
	
	/**
	 * Also reached when the limit is met; the reconnection state is left Off either way.
	 */
	private void onStop() {
		onStateChanged(State.Idle);
		ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
	}
	
	private void doReconnecting() {
		if (state == State.Running) {
			// A limit of 0 or less stops on the first step.
			if (reconnectedTimes >= reconnectionsLimit) {
				onStop();
			} else if (DeviceFacade.isConnected()) {
				DeviceFacade.setPowerLevel(PowerLevelType.Reset);
				ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
				txtConnected.setText("Disconnecting...");
			} else {
				DeviceFacade.connect(device);
				txtConnected.setText("Connecting...");
			}
		}
	}
	
	private void onStateChanged(State state) {
		// reset runs only on a change into Running; the buttons are refreshed on every call.
		if (this.state != state) {
			this.state = state;
			if (state == State.Running) {
				reset();
			}
		}
		refreshButtons();
	}
	
	private void refreshButtons() {
		btnStart.setEnabled(state == State.Idle);
		btnStop.setEnabled(state == State.Running);
	}
	
	private int getIntFromEditText(EditText edit) {
		String str = edit.getText().toString();
		return (!StringUtils.isEmpty(str))?Integer.parseInt(str):0;
	}

	protected void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setMessage(message);
		// The dialog can only be closed with the OK button, whose null listener just dismisses it.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.activityDeviceValidator_OK, null);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private enum State { Running, Idle }
}
