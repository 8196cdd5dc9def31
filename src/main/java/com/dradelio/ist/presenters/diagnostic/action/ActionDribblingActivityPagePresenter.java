/*
 * Drives a dribbling-activity session on the connected device through a small state machine, and
 * records each returned record both to an on-screen log and to a text file. Start sends the form
 * values through DeviceFacade and moves Idle to WaitingToStart, then to Running on an OK reply or
 * back to Idle otherwise. Stop moves to WaitingToStop, and only a record notification flagged as
 * last brings the page back to Idle. Entering Running opens the data file and writes a header,
 * each record in Running or WaitingToStop appends one line, and reaching Idle closes the file.
 * Once Idle with at least one record written, the options menu offers to share the file.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.response.AbortResponse;
import com.lorviria.model.response.EndDribblingActivityResponse;
import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.response.notification.DribblingActivityRecordNotification;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.NotificationTrigger;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class ActionDribblingActivityPagePresenter extends ListPresenter implements EventHandler {
	private static final String TAG = "ActionDribblingActivityPagePresenter";
	/**
	 * Initial text for the four form fields; the user can edit them before each start.
	 */
	private static final int ACTIVITY_LIMIT = 55000;
	private static final int DRIBBLING_NOTIFICATION_INTERVAL = 200;
	private static final int DEFAULT_DRIBBLE_WINDOW_SIZE = 5;
	private static final long DEFAULT_ID = 1L;
	private static final String FILENAME = "dribbling_data.txt";

	@UiField
	private EditText edtActivityLimit;

	@UiField
	private EditText edtNotificationInterval;

	@UiField
	private EditText edtDribbleWindowSize;
	
	@UiField
	private EditText edtUserId;
	
	@UiField
	private Spinner spnActivityLimitBasis;
	
	@UiField
	private Spinner spnNotificationTrigger;

	@UiField
	private Button btnStart;

	@UiField
	private Button btnStop;

	/**
	 * Idle enables Start and Running enables Stop. Both waiting states disable both buttons until
	 * the device replies, or, for stopping, until the last record arrives.
	 */
	private enum State {
		WaitingToStart,
		WaitingToStop,
		Idle,
		Running
	};
	
	private State state;
	private final PresenterListAdapter<DribblingRecordItemPresenter> sectionLog = new PresenterListAdapter<DribblingRecordItemPresenter>();
	/**
	 * Open only between entering Running and entering Idle; null at other times, and also null if
	 * opening failed.
	 */
	private FileOutputStream writer;
	/**
	 * Number of records written since the file was last opened, not counting the header line; a
	 * value above zero enables the Send Data menu item.
	 */
	private int writtenPackets = 0;
	
	public ActionDribblingActivityPagePresenter(Context context) {
		super(context, R.layout.page_action_dribblingactivity);
		
		// Moves the null initial state to Idle so the buttons start in their Idle setup; this
		// dereferences btnStart and btnStop, so those fields must already be bound when super
		// returns.
		onStateChanged(State.Idle);
		
		edtActivityLimit.setText(Integer.toString(ACTIVITY_LIMIT));
		edtNotificationInterval.setText(Integer.toString(DRIBBLING_NOTIFICATION_INTERVAL));
		edtDribbleWindowSize.setText(Integer.toString(DEFAULT_DRIBBLE_WINDOW_SIZE));
		edtUserId.setText(Long.toString(DEFAULT_ID));
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The log is cleared before the form is read, so it is emptied even if parsing
				// then fails and nothing is sent.
				sectionLog.clear();
				hideKeyboard(v);
				onStartDribblingActivity();
			}
		});

		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStopDribblingActivity();
			}
		});
		
		sectionLog.setHeader(new SimpleHeaderPresenter(context, "LOGS"));
		addSection(sectionLog);
	}

	@Override
	public void addMenuOptions(Menu menu) {
		// Abort is always offered, and a successful abort forces Idle from any state.
		MenuItem item = menu.add("Abort Activity");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onAbort();
				return true;
			}
		});
		
		// The menu is rebuilt on every invalidation, which refreshButtons triggers on each state
		// update, so Send Data appears once a run ends with records written.
		if(state == State.Idle && writtenPackets > 0) {
			item = menu.add("Send Data");
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					onSend();
					return true;
				}
			});
		}
		
		super.addMenuOptions(menu);
	}

	private void onStartDribblingActivity() {
		int activityLimit, notificationInterval, dribbleWindowSize, userId;
		try {
			// Empty fields read as 0; text that is not an int throws, and the method returns with
			// the state untouched and nothing sent.
			activityLimit = getIntFromEditText(edtActivityLimit);
			notificationInterval = getIntFromEditText(edtNotificationInterval);
			dribbleWindowSize = getIntFromEditText(edtDribbleWindowSize);
			userId = getIntFromEditText(edtUserId);
		} catch(NumberFormatException e) {
			return;
		}
		onStateChanged(State.WaitingToStart);
		
		// Spinner positions are used directly as enum ordinals, so each spinner's entries must be
		// listed in the same order as the enum constants.
		DeviceFacade.startDribblingActivity(
				ActivityLimitBasis.values()[spnActivityLimitBasis.getSelectedItemPosition()],
				NotificationTrigger.values()[spnNotificationTrigger.getSelectedItemPosition()],
				activityLimit,
				notificationInterval,
				dribbleWindowSize,
				userId,
				new DeviceResponseCallback<StartDribblingActivityResponse>() {
					@Override
					protected void onResponse(StartDribblingActivityResponse response) {
						// A null response or any non-OK status falls back to Idle, which
						// re-enables Start.
						if(response != null && response.getStatus() == ResponseStatus.OK) {
							onStateChanged(State.Running);
						} else {
							onStateChanged(State.Idle);
						}
					}
				}
		);
	}
	
	private void onStopDribblingActivity() {
		onStateChanged(State.WaitingToStop);
		
		DeviceFacade.stopDribblingActivity(new DeviceResponseCallback<EndDribblingActivityResponse>() {
			@Override
			protected void onResponse(EndDribblingActivityResponse response) {
				// On success nothing changes here: the state stays WaitingToStop until handle
				// receives the record notification flagged as last. On failure the run is treated
				// as still going.
				if(response == null || response.getStatus() != ResponseStatus.OK) {
					onStateChanged(State.Running);
				}
			}
		});
	}

	private void onAbort() {
		DeviceFacade.abortActivity(new DeviceResponseCallback<AbortResponse>() {
			@Override
			protected void onResponse(AbortResponse response) {
				// A failed abort leaves the state as it was.
				if(response != null && response.getStatus() == ResponseStatus.OK) {
					onStateChanged(State.Idle);
				}
			}
		});
	}

	private void onSend() {
		Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("application/octet-stream");
	    i.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
	    i.putExtra(Intent.EXTRA_SUBJECT, "Dribbling Activity Data");
	    i.putExtra(Intent.EXTRA_TEXT, "Dribbling Activity Data Collected on " + (new Date().toString()));
	    // Attaches the same fixed-path file that each run overwrites.
	    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getDataFile()));
	    startActivity(Intent.createChooser(i, "Send Data Using..."));
	}

	private int getIntFromEditText(EditText editTextId) {
		String text = editTextId.getText().toString();
		// Empty text gives 0; non-numeric text lets Integer.parseInt throw NumberFormatException
		// to the caller.
		return !StringUtils.isEmpty(text) ? Integer.parseInt(text) : 0;
	}

	private void onStateChanged(State newState) {
		// The file is opened or closed only on a real state change, so repeated Running or Idle
		// updates do not reopen or reclose it; the button and menu refresh below runs either way.
		if(state != newState) {
			state = newState;
			
			if(newState == State.Running) {
				openDataFile();
			}
			if(newState == State.Idle) {
				closeDataFile();
			}
		}
		
		refreshButtons();
	}

	private void refreshButtons() {
		btnStart.setEnabled(state == State.Idle);
		btnStop.setEnabled(state == State.Running);

		// Makes addMenuOptions run again, so the Send Data item follows the current state and
		// writtenPackets.
		this.getParentActivity().invalidateOptionsMenu();
	}
	
	@Override
	public void aboutToEnter() {
		// Device notifications are handled only between aboutToEnter and aboutToLeave.
		EventBus.registerEventHandler("event_device_notification", this);
		
		super.aboutToEnter();
	}

	@Override
	public void aboutToLeave() {
		EventBus.unregisterEventHandler(this);
		
		super.aboutToLeave();
	}

	@Override
	public void handle(Event e) {
		if(e.is("event_device_notification")) {
			DeviceNotificationEvent ev = (DeviceNotificationEvent)e;
			
			// Record notifications are used only while Running or waiting to stop. Any that arrive
			// in another state are dropped without being logged or written.
			if(ev.getNotification() instanceof DribblingActivityRecordNotification
					&& (state == State.Running || state == State.WaitingToStop)) {
				DribblingActivityRecordNotification notification = (DribblingActivityRecordNotification)ev.getNotification();
				updateLog(notification);

				// The last record is logged and written before the move to Idle closes the file,
				// so it is included in the saved data.
				if(notification.isLastNotification()) {
					onStateChanged(State.Idle);
				}
			}
		}
	}
	
	private void updateLog(DribblingActivityRecordNotification notification) {
		DribblingRecord record = notification.getRecord();
		sectionLog.add(new DribblingRecordItemPresenter(getContext(), record));
		// Scrolls to the new end of the list after each record is added.
		getListView().smoothScrollToPosition(sectionLog.getCount());
		
		writeRecord(record);
	}
	
	private File getDataFile() {
		// The file has a fixed name in the external storage root, so each run replaces the
		// previous run's data.
		return new File(Environment.getExternalStorageDirectory(), FILENAME);

	}
	
	private void openDataFile() {
		if(writer == null) {
			try {
				File f = getDataFile();
				// FileOutputStream opened without append truncates any existing file. If opening
				// throws, the error is logged, writer stays null and later writes are skipped.
				writer = new FileOutputStream(f);
				writtenPackets = 0;
				
				writeHeader();
			}
			catch(Exception e) {
				Log.e(TAG, "Could not open the data file", e);
			}
		}
	}
	
	private void writeHeader() {
		ArrayList<String> v = new ArrayList<String>();
		v.add("isLastNotification");
		v.add("activityId");
		v.add("recordId");
		v.add("sampleCountToFirstDribble");
		v.add("sampleCountToLastDribble");
		v.add("sampleCountToBufferEnd");
		v.add("sampleCountInControl");
		v.add("totalDribbles");
		v.add("maxConsecutiveDribbles");
		v.add("currentConsecutiveDribbles");
		v.add("averageConsecutiveDribbles");
		v.add("averageDribbleSpeed");
		v.add("dribbleIntensityMovingAverage");
		v.add("dribbleIntensityActivityAverage");
		v.add("dribbleRestartCount");
		writeLineToDataFile(StringUtils.explode(v, ", "));
	}
	
	/**
	 * Writes the same fifteen fields, in the same order, as writeHeader so the columns line up;
	 * keep both lists in step when adding a field.
	 */
	private void writeRecord(DribblingRecord record) {
		ArrayList<String> v = new ArrayList<String>();
		v.add(Boolean.toString(record.isLastNotification()));
		v.add(Long.toString(record.getActivityId()));
		v.add(Integer.toString(record.getRecordId()));
		v.add(Long.toString(record.getSampleCountToFirstDribble()));
		v.add(Long.toString(record.getSampleCountToLastDribble()));
		v.add(Long.toString(record.getSampleCountToBufferEnd()));
		v.add(Long.toString(record.getSampleCountInControl()));
		v.add(Long.toString(record.getTotalDribbles()));
		v.add(Integer.toString(record.getMaxConsecutiveDribbles()));
		v.add(Integer.toString(record.getCurrentConsecutiveDribbles()));
		v.add(Integer.toString(record.getAverageConsecutiveDribbles()));
		v.add(Integer.toString(record.getAverageDribbleSpeed()));
		v.add(Integer.toString(record.getDribbleIntensityMovingAverage()));
		v.add(Integer.toString(record.getDribbleIntensityActivityAverage()));
		v.add(Integer.toString(record.getDribbleRestartCount()));
		writeLineToDataFile(StringUtils.explode(v, ", "));
		
		writtenPackets++;
	}

	private void writeLineToDataFile(String s) {
		try {
			if(writer != null) {
				// Each line is UTF-8 text followed by a single newline byte; a write failure is
				// logged and the session carries on.
				writer.write(s.getBytes("UTF-8"));
				writer.write('\n');
			}
		} catch(Exception e) {
			Log.e(TAG, "Could not write to the data file", e);
		}
	}

	private void closeDataFile() {
		try {
			if(writer != null) {
				writer.close();
			}
		} catch(Exception e) {
			Log.e(TAG, "Could not close the data file", e);
		}
		// Cleared even when close throws, so the next entry into Running opens a fresh stream.
		writer = null;
	}
}
