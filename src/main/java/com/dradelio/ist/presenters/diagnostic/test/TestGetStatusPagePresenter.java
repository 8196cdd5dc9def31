/*
 * Runs a sequential getStatus latency test against the device. Start reads a request count, and
 * each request is sent only after the previous response arrives. The page tallies requests sent,
 * successes, failures and a running average of the successful latencies. The request, success,
 * failure, average and elapsed totals are cleared only by resetStatus in the constructor, so they
 * keep growing across runs, while currentNumberOfRequestSent and countLimit belong to one run. A
 * Heartbeat built with period 1000 refreshes the labels during a run, and startedAt above 0 marks
 * a run in progress for the elapsed-time display.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.formatter.ElapsedTimeFormatter;
import com.dradelio.ist.monitor.Heartbeat;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.List;

public class TestGetStatusPagePresenter extends ListPresenter {
	private static final int DEFAULT_EVENTS = 50;
	
	/**
	 * Posts the Heartbeat ticks; it is bound to the looper of the thread that builds the
	 * presenter.
	 */
	private final Handler handler				= new Handler();
	
	private       State state;
	private       Heartbeat heartBeat;
	private       int numberOfRequestSent;
	private       double avgSpeed;
	/**
	 * Sum of the durations of finished runs; the elapsed label shows this plus the current run,
	 * e.g. a 3000 ms first run and 1500 ms into the second shows 4500 ms.
	 */
	private       long totalTimeElapsed;
	private		  long startedAt;
	private		  int responseReceived;
	private		  int responseFailures;
	/**
	 * Requests to send in the current run, read from edtCount at start; 0 or a negative value ends
	 * the run before any request.
	 */
	private       int countLimit;
	/**
	 * Requests sent in this run, compared with countLimit; numberOfRequestSent is the total over
	 * all runs and numbers the log rows.
	 */
	private int currentNumberOfRequestSent;
	// Raised on each start so that a response from an earlier run is ignored.
	private int runId;
	@UiField private EditText  edtCount;
	@UiField private Button    btnStart;
	@UiField private Button    btnStop;
	@UiField private TextView  txtConnected;
	@UiField private TextView  txtElapsedTime;
	@UiField private TextView  txtRequestNumber;
	@UiField private TextView  txtRequestReceived;
	@UiField private TextView  txtResponseFailures;
	@UiField private TextView  txtAverageSpeed;
	
	private final PresenterListAdapter<GetStatusItemPresenter> sectionLog = new PresenterListAdapter<GetStatusItemPresenter>();
	
	public TestGetStatusPagePresenter(Context context) {
		super(context, R.layout.page_test_getstatus);
		
		edtCount.setText(Integer.toString(TestGetStatusPagePresenter.DEFAULT_EVENTS));
		
		txtConnected.setText(DeviceFacade.isConnected()?"Yes":"No");
		txtElapsedTime.setText("00:00:00.000");
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onStartGetStatusTest(); }
		});
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onStateChanged(State.Ready); }
		});
		
		heartBeat = new Heartbeat(1000) {
			@Override public void onTick() { updateStatus(); }
		};
		
		// onStateChanged sees startedAt still 0 here, so it adds nothing to totalTimeElapsed;
		// resetStatus then zeroes the counters and fills the labels.
		onStateChanged(State.Ready);
		resetStatus();
		
		sectionLog.setHeader(new SimpleHeaderPresenter(context, "LOGS"));
		addSection(sectionLog);
	}
	
	/**
	 * Switching to Ready stops the ticks and folds the run's duration into totalTimeElapsed.
	 * Zeroing startedAt means a second call adds nothing, as when Stop is followed by the last
	 * response's sendNextRequest, and it freezes the elapsed label.
	 */
	private void onStateChanged(State state) {
		this.state = state;
		
		if (state == State.Ready) {
			heartBeat.stop();
			if (startedAt > 0) {
				totalTimeElapsed += System.currentTimeMillis() - startedAt;
			}
			startedAt = 0;
		}
		refreshButtons();
	}
	
	@Override
	public void aboutToLeave() {
		heartBeat.stop();
		super.aboutToLeave();
	}
	
	private void refreshButtons() {
		btnStart.setEnabled(state == State.Ready);
		btnStop.setEnabled(state == State.Running);
	}
	
	private int getIntFromEditText(EditText edit) {
		String str = edit.getText().toString();
		// An empty field gives 0, so the run ends at once. Text that is not an int makes
		// Integer.parseInt throw NumberFormatException, and nothing is started.
		return (!StringUtils.isEmpty(str))?Integer.parseInt(str):0;
	}
	
	/**
	 * A non-int count returns before any state changes, so the buttons stay as they were.
	 */
	private void onStartGetStatusTest() {
		try {
			countLimit = getIntFromEditText(edtCount);
		} catch (final NumberFormatException e) {
			return;
		}
		currentNumberOfRequestSent = 0;
		runId++;
		startedAt = System.currentTimeMillis();
		onStateChanged(State.Running);
		// Started after Running is set; sendNextRequest may switch back to Ready at once when
		// countLimit is 0, which stops it again.
		heartBeat.start(handler);
		sendNextRequest();
	}
	
	/**
	 * Loops through the callback: each response calls this again, so at most one request of a run
	 * is in flight. The run ends when the per-run count reaches countLimit or the state is no
	 * longer Running, e.g. after Stop.
	 */
	private void sendNextRequest() {
		if ((currentNumberOfRequestSent >= countLimit) || (state != State.Running)) {
			onStateChanged(State.Ready);
			return;
		}
			
		numberOfRequestSent++;
		currentNumberOfRequestSent++;
		updateStatus();
		// The "..." row is the placeholder that updateLastLogEntry fills when this request's
		// response arrives.
		addToLog(numberOfRequestSent, "...");
		
		final long requestSentAt = System.currentTimeMillis();
		// Captured so the callback can tell whether a newer run has started since this request was
		// sent.
		final int requestRunId = runId;
		
		DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
			@Override
			protected void onResponse(GetStatusResponse responseObj) {
				if (requestRunId != runId) {
					return;
				}
				long   responseTime = System.currentTimeMillis() - requestSentAt;
					
				// A null response or any status other than OK counts as a failure and is kept out
				// of the average.
				if ((responseObj != null) && (responseObj.getStatus() == ResponseStatus.OK)) {
					responseReceived++;
					// running average of the successful response latencies
					avgSpeed          = ((avgSpeed * (responseReceived - 1))+responseTime)/responseReceived;
					updateLastLogEntry(Long.toString(responseTime));
				} else {
					responseFailures++;
					updateLastLogEntry("");
				}
				
				updateStatus();
				// Still called after Stop; it then sees Ready and only re-runs onStateChanged.
				sendNextRequest();
				
			}
		});
	}
	
	private void updateStatus() {
		txtConnected.setText(DeviceFacade.isConnected()?"Yes":"No");
		txtRequestNumber.setText(Integer.toString(numberOfRequestSent));
		txtRequestReceived.setText(Integer.toString(responseReceived));
		txtResponseFailures.setText(Integer.toString(responseFailures));
		txtAverageSpeed.setText(Long.toString(Math.round(avgSpeed))+" ms");
		
		// Outside a run the elapsed label keeps its last value.
		if (startedAt > 0) {
			long timeElapsed = System.currentTimeMillis() - startedAt + totalTimeElapsed;
			txtElapsedTime.setText(ElapsedTimeFormatter.format(timeElapsed));
		}
	}
	
	private void resetStatus() {
		responseReceived = 0;
		responseFailures = 0;
		numberOfRequestSent = 0;
		avgSpeed    = 0;
		startedAt   = 0;
		totalTimeElapsed = 0;
		updateStatus();
	}
	
	private void addToLog(int requestNum, String responseTime) {
		sectionLog.add(new GetStatusItemPresenter(getContext(), requestNum, responseTime));
		sectionLog.refresh();
	}
	
	private void updateLastLogEntry(String responseTime) {
		List<GetStatusItemPresenter> items = sectionLog.getItems();
		// Relies on the last row being the one addToLog added for the request being answered; one
		// request in flight and the runId check keep it so.
		items.get(items.size() - 1).updateResponseLatency(responseTime);
		sectionLog.refresh();
	}
	
	private enum State {
		Ready,
		Running
	}
}
