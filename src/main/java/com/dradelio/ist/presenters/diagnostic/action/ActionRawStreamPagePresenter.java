/*
 * Drives a page that starts and stops a raw data stream from the connected device, counts the
 * packets and bytes that arrive, writes each packet's bytes to a file on external storage and
 * offers that file for sending. The page moves Idle → WaitingToStart → Running → WaitingToStop →
 * Idle. onStateChanged opens the file on entering Running, closes it on entering Idle and
 * refreshes which buttons are enabled. Notifications reach handle through the event bus only
 * between aboutToEnter and aboutToLeave, and a Heartbeat posted to the handler updates the elapsed
 * time. A stop comes from the Stop button or from a packet or byte limit reached in
 * onPacketReceived, while a Time limit is sent to the device as the stream's maximum duration.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviria.model.response.EndRawStreamResponse;
import com.lorviria.model.response.StartRawStreamResponse;
import com.lorviria.model.response.notification.RawDataNotification;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.formatter.ElapsedTimeFormatter;
import com.dradelio.ist.monitor.Heartbeat;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ActionRawStreamPagePresenter
extends PagePresenter
implements EventHandler
{

	private static final String TAG = "ActionRawStreamPagePresenter";

	/**
	 * Starting value of the limit field; its unit depends on the chosen limit basis.
	 */
	private static final int DEFAULT_LIMIT = 1000;

	private static final String FILENAME = "raw_data.bin";

	private static enum State
	{
		WaitingToStart,
		WaitingToStop,
		Idle,
		Running
	}

	/**
	 * onStart maps the spinner position to values() by index, so the spinner's entries must follow
	 * this order; for example, position 1 gives Packets.
	 */
	private static enum LimitBasis
	{
		Time, Packets, Bytes
	}

	@UiField
	private TextView txtConnected;

	@UiField
	private TextView txtElapsedTime;

	@UiField
	private TextView txtReceivedPackets;

	@UiField
	private TextView txtReceivedBytes;

	@UiField
	private EditText edtActivityLimit;

	@UiField
	private Spinner spnActivityLimitBasis;

	@UiField
	private Button btnStart;

	@UiField
	private Button btnStop;

	@UiField
	private Button btnSend;

	/**
	 * Null until the constructor's first onStateChanged(Idle), which then runs closeDataFile; that
	 * call does nothing because writer is still null.
	 */
	private State state;

	private LimitBasis limitBasis;

	/**
	 * Compared with receivedPackets or receivedBytes depending on limitBasis; for Time it is only
	 * sent to the device as maxDuration.
	 */
	private int limitActivity;

	private int receivedPackets;

	private int receivedBytes;

	/**
	 * Wall-clock milliseconds at which Running was entered; 0 means no run has started, and
	 * refreshTimer skips updates in that case.
	 */
	private long startedAt;

	/**
	 * Open only from entering Running until entering Idle; null at all other times.
	 */
	private FileOutputStream writer;

	private Heartbeat heartBeat;
	private final Handler handler = new Handler();

	public ActionRawStreamPagePresenter(Context context)
	{
		super(context, R.layout.page_action_rawstream);

		// Sets the first state and the button enablement before any listener is attached.
		onStateChanged(State.Idle);

		edtActivityLimit.setText(Integer.toString(DEFAULT_LIMIT));
		txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

		btnStart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onStart();
				}
			});

		btnStop.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onStop();
				}
			});

		btnSend.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onSend();
				}
			});

		// Calls refreshTimer on each tick; started in onStart and stopped on a stop request, a
		// failed start, the last notification or leaving the page.
		heartBeat = new Heartbeat(1000)
		{

			@Override
			public void onTick()
			{
				refreshTimer();
			}

		};

		txtElapsedTime.setText("00:00:00.000");

		reset();
	}

	@Override
	public void aboutToEnter()
	{
		// Notifications reach handle only while the page is shown, because the handler is removed
		// again in aboutToLeave.
		EventBus.registerEventHandler("event_device_notification", this);
		super.aboutToEnter();
	}

	@Override
	public void aboutToLeave()
	{
		EventBus.unregisterEventHandler(this);
		// Stops the ticks so the handler no longer refreshes a page that has been left.
		heartBeat.stop();
		super.aboutToLeave();
	}

	@Override
	public void handle(Event event)
	{
		if (event.is("event_device_notification"))
		{
			DeviceNotificationEvent deviceNotificationEvent = (DeviceNotificationEvent)event;
			if (deviceNotificationEvent.getNotification() instanceof RawDataNotification)
			{
				// Packets that arrive while Idle are neither counted nor written.
				if (state != State.Idle)
				{
					onPacketReceived((RawDataNotification)deviceNotificationEvent.getNotification());
				}
			}
		}
	}

	private void onPacketReceived(RawDataNotification notification)
	{
		byte[] data = notification.getRawData();
		if (data != null)
		{
			// A null payload still counts as a packet but adds no bytes.
			receivedBytes += data.length;
		}
		receivedPackets++;
		refresh();

		writeToDataFile(data);

		// The WaitingToStop check keeps onStop from being sent again while a stop is pending; with
		// a limit of 1000, packet 1000 triggers the stop and packet 1001 does not.
		if (state != State.WaitingToStop && limitBasis == LimitBasis.Packets && limitActivity <= receivedPackets)
		{
			onStop();
		}

		// Checked only after the whole packet is counted, so the file can hold more than the
		// limit; with a limit of 1000 and 600-byte packets, the stop comes at 1200 bytes.
		if (state != State.WaitingToStop && limitBasis == LimitBasis.Bytes && limitActivity <= receivedBytes)
		{
			onStop();
		}

		// The stop callback acts only when the stop fails, so this last notification is what
		// returns the page to Idle and closes the file.
		if (notification.isLastNotification())
		{
			heartBeat.stop();
			onStateChanged(State.Idle);
		}
	}

	/**
	 * Called at construction and each time Running is entered.
	 */
	private void reset()
	{
		receivedPackets = 0;
		receivedBytes = 0;
		startedAt = 0;

		refresh();
	}

	private void refresh()
	{
		txtReceivedPackets.setText(Integer.toString(receivedPackets));
		txtReceivedBytes.setText(Integer.toString(receivedBytes));
	}

	private void refreshTimer()
	{
		// Until a run enters Running, the display keeps its initial all-zero text.
		if (startedAt > 0)
		{
			long elapsed = System.currentTimeMillis() - startedAt;
			txtElapsedTime.setText(ElapsedTimeFormatter.format(elapsed));
		}
	}

	private void onStart()
	{
		// Stays 0 for the Packets and Bytes limits; only the Time basis sends the field's value to
		// the device.
		int maxDuration = 0;
		// Disables both Start and Stop while the start request is pending.
		onStateChanged(State.WaitingToStart);
		try
		{
			limitActivity = getIntFromEditText(edtActivityLimit);
		}
		catch (NumberFormatException ex)
		{
			// Non-numeric text cancels the start and enables Start again; empty text is read as 0.
			onStateChanged(State.Idle);
			return;
		}
		limitBasis = LimitBasis.values()[spnActivityLimitBasis.getSelectedItemPosition()];

		if (limitBasis == LimitBasis.Time)
		{
			maxDuration = getIntFromEditText(edtActivityLimit);
		}

		// A null or non-OK response returns the page to Idle, while an OK response enters Running,
		// which resets the counters and opens the file.
		DeviceFacade.startRawStream(maxDuration, new DeviceResponseCallback<StartRawStreamResponse>()
		{
			@Override
			protected void onResponse(StartRawStreamResponse response)
			{
				if (response != null && response.getStatus() == ResponseStatus.OK)
				{
					onStateChanged(State.Running);
				}
				else
				{
					heartBeat.stop();
					onStateChanged(State.Idle);
				}
			}
		});

		// The heartbeat starts before the start response arrives and is stopped if the start
		// fails.
		heartBeat.start(handler);
	}

	private void onStop()
	{
		// Disables Stop at once; the page stays WaitingToStop until the last notification or a
		// failed stop response.
		onStateChanged(State.WaitingToStop);

		DeviceFacade.stopRawDataStream(new DeviceResponseCallback<EndRawStreamResponse>()
		{

			@Override
			protected void onResponse(EndRawStreamResponse response)
			{
				if (response == null || response.getStatus() != ResponseStatus.OK)
				{
					onStateChanged(State.Idle);
				}
			}

		});

		// Stopping the timer here freezes the elapsed time at the moment the stop was requested.
		heartBeat.stop();
	}

	/**
	 * Reachable only when Idle with bytes received, so the file is already closed when it is
	 * shared.
	 */
	private void onSend()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Raw Data");
		intent.putExtra(Intent.EXTRA_TEXT, "Raw Data Collected on " + new Date().toString());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getDataFile()));
		startActivity(Intent.createChooser(intent, "Send Data Using..."));
	}

	private void onStateChanged(State newState)
	{
		// A repeated state skips opening, resetting and closing, but the buttons are still
		// refreshed.
		if (state != newState)
		{
			state = newState;

			if (state == State.Running)
			{
				reset();
				// Set after reset, which clears startedAt to 0.
				startedAt = System.currentTimeMillis();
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
		// Counters reset only on entering Running, so Send reflects the most recent run.
		btnSend.setEnabled(state == State.Idle && receivedBytes > 0);
	}

	private File getDataFile()
	{
		return new File(Environment.getExternalStorageDirectory(), FILENAME);
	}

	/**
	 * FileOutputStream(File) truncates any earlier file. If opening fails, a stop is requested and
	 * the page drops straight to Idle without waiting for the device.
	 */
	private void openDataFile()
	{
		if (writer == null)
		{
			try
			{
				File file = getDataFile();
				writer = new FileOutputStream(file);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Could not open the data file", ex);
				onStop();
				onStateChanged(State.Idle);
			}
		}
	}

	private void writeToDataFile(byte[] data)
	{
		if (writer != null)
		{
			try
			{
				// A failed write is only logged, and counting goes on.
				writer.write(data);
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
	 * Empty text gives 0, and other non-numeric text throws NumberFormatException to the caller;
	 * for example, "250" gives 250, "" gives 0 and "1e3" throws.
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

}
