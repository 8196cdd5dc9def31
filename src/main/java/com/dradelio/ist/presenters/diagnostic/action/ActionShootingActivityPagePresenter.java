/*
 * Runs a shooting activity on the device using a form of limits, notification settings and player
 * and shot values. Each returned shooting record is listed in a log section and written as one
 * comma-separated line to a text file on external storage. The page moves Idle → WaitingToStart →
 * Running → WaitingToStop → Idle through onStateChanged, which opens the file on entering Running,
 * closes it on entering Idle, and refreshes the buttons and options menu. Record notifications
 * reach handle only between aboutToEnter and aboutToLeave, and the record marked last ends the
 * run. The menu offers Abort at all times and Send Data once the page is Idle with records
 * written.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorviria.model.ShootingRecord;
import com.lorviria.model.response.AbortResponse;
import com.lorviria.model.response.EndShootingActivityResponse;
import com.lorviria.model.response.StartShootingActivityResponse;
import com.lorviria.model.response.notification.ShootingActivityRecordNotification;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.NotificationTrigger;
import com.lorviria.model.type.ResponseStatus;
import com.lorviria.model.type.ShootingAlgorithmType;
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

public class ActionShootingActivityPagePresenter
extends ListPresenter
implements EventHandler
{

	private static final String TAG = "ActionShootingActivityPagePresenter";

	private static final String FILENAME = "shooting_data.txt";

	/**
	 * Values put into the form fields when the page is built.
	 */
	private static final int DEFAULT_LIMIT = 10;
	private static final int DEFAULT_NOTIFICATION_INTERVAL = 1;
	private static final int DEFAULT_HEIGHT = 70;
	private static final int DEFAULT_DISTANCE = 180;
	private static final int DEFAULT_SHOOTING_ALGORITHM_TYPE = ShootingAlgorithmType.UsingPass.getValue();
	/**
	 * Shown as a long but read back through getIntFromEditText, so the field's value must fit in
	 * an int.
	 */
	private static final long DEFAULT_ID = 1;

	private static enum State
	{
		WaitingToStart,
		WaitingToStop,
		Idle,
		Running
	}

	@UiField
	private EditText edtUserId;

	@UiField
	private EditText edtActivityLimit;

	@UiField
	private EditText edtNotificationInterval;

	@UiField
	private EditText edtPlayerHeight;

	@UiField
	private EditText edtShotDistance;

	@UiField
	private Spinner spnActivityLimitBasis;

	@UiField
	private Spinner spnNotificationTrigger;

	@UiField
	private Spinner spnShootingAlgorithm;

	@UiField
	private Button btnStart;

	@UiField
	private Button btnStop;

	/**
	 * Null until the constructor's first onStateChanged(Idle).
	 */
	private State state;

	/**
	 * Holds one item per received record and is cleared on each Start press.
	 */
	private final PresenterListAdapter<ShootingRecordItemPresenter> sectionLog = new PresenterListAdapter<ShootingRecordItemPresenter>();
	private FileOutputStream writer;
	/**
	 * Set to 0 each time a file opens; Send Data appears in the menu only when this is above 0.
	 */
	private int writtenPackets = 0;

	public ActionShootingActivityPagePresenter(Context context)
	{
		super(context, R.layout.page_action_shootingactivity);

		// Starts Idle, so Start is enabled and Stop is disabled.
		onStateChanged(State.Idle);

		edtActivityLimit.setText(Integer.toString(DEFAULT_LIMIT));
		edtNotificationInterval.setText(Integer.toString(DEFAULT_NOTIFICATION_INTERVAL));
		edtPlayerHeight.setText(Integer.toString(DEFAULT_HEIGHT));
		edtShotDistance.setText(Integer.toString(DEFAULT_DISTANCE));
		edtUserId.setText(Long.toString(DEFAULT_ID));

		btnStart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The log is cleared even if the start then fails on bad input.
					sectionLog.clear();
					hideKeyboard(v);
					onStartShootingActivity();
				}
			});

		btnStop.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onStopShootingActivity();
				}
			});

		sectionLog.setHeader(new SimpleHeaderPresenter(context, "LOGS"));
		addSection(sectionLog);

		initSpinners();
	}

	@Override
	public void addMenuOptions(Menu menu)
	{
		// Abort is added in every state; its response alone decides whether the page returns to
		// Idle.
		MenuItem item = menu.add("Abort Activity");
		{
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						onAbort();
						return true;
					}
				});
		}

		// The menu is rebuilt each time refreshButtons invalidates it, so Send Data appears when a
		// run ends with records written.
		if (state == State.Idle && writtenPackets > 0)
		{
			item = menu.add("Send Data");
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							onSend();
							return true;
						}
					});
			}
		}

		super.addMenuOptions(menu);
	}

	private void onStartShootingActivity()
	{
		// All five fields are read before any state change, so bad input leaves the page Idle with
		// nothing sent.
		int activityLimit, notificationInterval, playerHeight, shootingDistance, userId;
		try
		{
			activityLimit = getIntFromEditText(edtActivityLimit);
			notificationInterval = getIntFromEditText(edtNotificationInterval);
			playerHeight = getIntFromEditText(edtPlayerHeight);
			shootingDistance = getIntFromEditText(edtShotDistance);
			userId = getIntFromEditText(edtUserId);
		}
		catch (NumberFormatException ex)
		{
			// No state has changed yet, so returning leaves the page Idle.
			return;
		}

		onStateChanged(State.WaitingToStart);

		// Each spinner position picks its enum constant by index, so spinner entries must follow
		// the enums' declared order; for example, position 1 of the basis spinner gives
		// ActivityLimitBasis.values()[1].
		DeviceFacade.startShootingActivity(
			ActivityLimitBasis.values()[spnActivityLimitBasis.getSelectedItemPosition()],
			NotificationTrigger.values()[spnNotificationTrigger.getSelectedItemPosition()],
			activityLimit,
			notificationInterval,
			playerHeight,
			shootingDistance,
			ShootingAlgorithmType.values()[spnShootingAlgorithm.getSelectedItemPosition()],
			userId,
			new DeviceResponseCallback<StartShootingActivityResponse>()
			{
				@Override
				protected void onResponse(StartShootingActivityResponse response)
				{
					// An OK response enters Running and opens the file; any other response returns
					// the page to Idle.
					if (response != null && response.getStatus() == ResponseStatus.OK)
					{
						onStateChanged(State.Running);
					}
					else
					{
						onStateChanged(State.Idle);
					}
				}
			});
	}

	private void onStopShootingActivity()
	{
		// After a successful stop response the page stays WaitingToStop until the record marked
		// last moves it to Idle.
		onStateChanged(State.WaitingToStop);

		DeviceFacade.stopShootingActivity(new DeviceResponseCallback<EndShootingActivityResponse>()
			{
				@Override
				protected void onResponse(EndShootingActivityResponse response)
				{
					if (response == null || response.getStatus() != ResponseStatus.OK)
					{
						// A failed stop returns to Running and enables Stop again; openDataFile
						// keeps the writer that is already open.
						onStateChanged(State.Running);
					}
				}
			});
	}

	private void onAbort()
	{
		// Only an OK response changes state, going straight to Idle and closing the file.
		DeviceFacade.abortActivity(new DeviceResponseCallback<AbortResponse>()
			{
				@Override
				protected void onResponse(AbortResponse response)
				{
					if (response != null && response.getStatus() == ResponseStatus.OK)
					{
						onStateChanged(State.Idle);
					}
				}
			});
	}

	/**
	 * Shares the file through a chooser; the menu offers this only when the page is Idle, so the
	 * file is closed.
	 */
	private void onSend()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Shooting Activity Data");
		intent.putExtra(Intent.EXTRA_TEXT, "Shooting Activity Data Collected on " + new Date().toString());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getDataFile()));
		startActivity(Intent.createChooser(intent, "Send Data Using..."));
	}

	/**
	 * Empty text gives 0, and other non-numeric text throws NumberFormatException to
	 * onStartShootingActivity.
	 */
	private int getIntFromEditText(EditText editText)
	{
		int value = 0;
		String text = editText.getText().toString();
		if (!StringUtils.isEmpty(text))
		{
			value = Integer.parseInt(text);
		}
		return value;
	}

	private void onStateChanged(State newState)
	{
		// A repeated state skips opening and closing, but the buttons and menu are still
		// refreshed.
		if (state != newState)
		{
			state = newState;

			if (state == State.Running)
			{
				// Opens a new file that starts with the header line.
				openDataFile();
			}

			if (state == State.Idle)
			{
				closeDataFile();
			}
		}

		refreshButtons();
	}

	private void refreshButtons()
	{
		btnStart.setEnabled(state == State.Idle);
		btnStop.setEnabled(state == State.Running);

		// Makes the menu rebuild so addMenuOptions can add or drop Send Data for the new state.
		getParentActivity().invalidateOptionsMenu();
	}

	@Override
	public void aboutToEnter()
	{
		EventBus.registerEventHandler("event_device_notification", this);
		super.aboutToEnter();
	}

	@Override
	public void aboutToLeave()
	{
		EventBus.unregisterEventHandler(this);
		super.aboutToLeave();
	}

	@Override
	public void handle(Event event)
	{
		if (event.is("event_device_notification"))
		{
			DeviceNotificationEvent deviceNotificationEvent = (DeviceNotificationEvent)event;
			if (deviceNotificationEvent.getNotification() instanceof ShootingActivityRecordNotification)
			{
				// Records are handled while Running or WaitingToStop. Records that arrive while
				// WaitingToStart are not listed or written.
				if (state == State.Running || state == State.WaitingToStop)
				{
					ShootingActivityRecordNotification notification = (ShootingActivityRecordNotification)deviceNotificationEvent.getNotification();

					updateLog(notification);

					// updateLog runs first, so the last record is written before the file closes.
					if (notification.isLastNotification())
					{
						onStateChanged(State.Idle);
					}
				}
			}
		}
	}

	private void updateLog(ShootingActivityRecordNotification notification)
	{
		ShootingRecord record = notification.getRecord();

		sectionLog.add(new ShootingRecordItemPresenter(getContext(), record));

		// Scrolls toward the end so the newest record is visible.
		getListView().smoothScrollToPosition(sectionLog.getCount());

		writeRecord(record);
	}

	private File getDataFile()
	{
		return new File(Environment.getExternalStorageDirectory(), FILENAME);
	}

	/**
	 * FileOutputStream(File) truncates any earlier file. If opening fails, the error is only
	 * logged and writer stays null, so records are listed but not written.
	 */
	private void openDataFile()
	{
		if (writer == null)
		{
			try
			{
				File file = getDataFile();
				writer = new FileOutputStream(file);
				// The count restarts with each file, so Send Data reflects only this run.
				writtenPackets = 0;
				writeHeader();
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Could not open the data file", ex);
			}
		}
	}

	/**
	 * The column names follow the order of the fields in writeRecord, so the two must change
	 * together.
	 */
	private void writeHeader()
	{
		ArrayList<String> dataline = new ArrayList<String>();

		dataline.add("isLastNotification");
		dataline.add("activityId");
		dataline.add("recordId");
		dataline.add("sampleCountToFirstShot");
		dataline.add("sampleCountToLastShot");
		dataline.add("sampleCountToBufferEnd");
		dataline.add("currentShotMade");
		dataline.add("sampleCountToShotRelease");
		dataline.add("sampleCountToShotRimDetection");
		dataline.add("currentReleaseTime");
		dataline.add("averageReleaseTime");
		dataline.add("currentShotArc");
		dataline.add("averageShotArc");
		dataline.add("currentShotSpin");
		dataline.add("averageShotSpin");
		dataline.add("currentShotLaunchHeight");
		dataline.add("averageShotLaunchHeight");
		dataline.add("currentShotDistance");

		writeLineToDataFile(StringUtils.explode(dataline, ", "));
	}

	/**
	 * Writes one line per record, with values in the header's column order.
	 */
	private void writeRecord(ShootingRecord record)
	{
		ArrayList<String> dataline = new ArrayList<String>();

		dataline.add(Boolean.toString(record.isLastNotification()));
		dataline.add(Long.toString(record.getActivityId()));
		dataline.add(Integer.toString(record.getRecordId()));
		dataline.add(Long.toString(record.getSampleCountToFirstShot()));
		dataline.add(Long.toString(record.getSampleCountToLastShot()));
		dataline.add(Long.toString(record.getSampleCountToBufferEnd()));
		dataline.add(Integer.toString(record.getCurrentShotMade()));
		dataline.add(Long.toString(record.getSampleCountToShotRelease()));
		dataline.add(Long.toString(record.getSampleCountToShotRimDetection()));
		dataline.add(Integer.toString(record.getCurrentShotReleaseTime()));
		dataline.add(Integer.toString(record.getAverageShotReleaseTime()));
		dataline.add(Integer.toString(record.getCurrentShotArc()));
		dataline.add(Integer.toString(record.getAverageShotArc()));
		dataline.add(Integer.toString(record.getCurrentShotSpin()));
		dataline.add(Integer.toString(record.getAverageShotSpin()));
		dataline.add(Integer.toString(record.getCurrentShotLaunchHeight()));
		dataline.add(Integer.toString(record.getAverageShotLaunchHeight()));
		dataline.add(Integer.toString(record.getCurrentShotDistance()));

		writeLineToDataFile(StringUtils.explode(dataline, ", "));

		writtenPackets++;
	}

	private void writeLineToDataFile(String line)
	{
		if (writer != null)
		{
			try
			{
				// Each line is UTF-8 text ended by a single '\n'.
				writer.write(line.getBytes("UTF-8"));
				writer.write('\n');
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Could not write to the data file", ex);
			}
		}
	}

	private void closeDataFile()
	{
		if (writer != null)
		{
			try
			{
				writer.close();
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Could not close the data file", ex);
			}

			// Cleared even when close throws, so the next run opens a new stream.
			writer = null;
		}
	}

	/**
	 * Fills the algorithm spinner with the enum names in declared order, which keeps its positions
	 * in line with the index lookup in onStartShootingActivity. The other two spinners only get a
	 * starting selection here.
	 */
	private void initSpinners()
	{
		int index = 0;
		String [] shootingAlgorithmsNames = new String[ShootingAlgorithmType.values().length];

		for (ShootingAlgorithmType shootingAlgorithmType: ShootingAlgorithmType.values())
		{
			shootingAlgorithmsNames[index] = shootingAlgorithmType.name();
			index++;
		}

		ArrayAdapter<String> shootingAlgorithmAdapter =
			new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, shootingAlgorithmsNames);
		shootingAlgorithmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnShootingAlgorithm.setAdapter(shootingAlgorithmAdapter);

		// The basis and trigger spinners start at their second entries, and the algorithm spinner
		// at its first.
		spnActivityLimitBasis.setSelection(1);
		spnNotificationTrigger.setSelection(1);
		spnShootingAlgorithm.setSelection(0);
	}
}
