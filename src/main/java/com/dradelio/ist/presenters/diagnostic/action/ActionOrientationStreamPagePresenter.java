/*
 * Captures an orientation data stream from the device into a file on external storage and lets the
 * user share that file. Start reads a limit and its basis (time, packets or bytes), asks the
 * device to start streaming and starts a heartbeat that updates the elapsed-time label. A State
 * field moves from Idle through WaitingToStart to Running when the start succeeds, then to
 * WaitingToStop when the user stops or a packet or byte limit is reached. It returns to Idle on
 * the last notification or on a failed response. onStateChanged owns the file: entering Running
 * resets the counters and opens the file, and entering Idle closes it. Notification events from
 * the EventBus are counted and appended while the state is not Idle.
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

import com.lorviria.model.response.EndOrientationStreamResponse;
import com.lorviria.model.response.StartOrientationStreamResponse;
import com.lorviria.model.response.notification.OrientationDataNotification;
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

public class ActionOrientationStreamPagePresenter extends PagePresenter implements EventHandler {
    /**
     * The spinner position is mapped through values(), so the constant order must match the
     * spinner entries.
     */
    private enum LimitBasis {
        Time,
        Packets,
        Bytes
    }

    /**
     * WaitingToStart and WaitingToStop disable both Start and Stop, because refreshButtons enables
     * each button only in Idle or in Running.
     */
    private enum State {
        WaitingToStart,
        WaitingToStop,
        Idle,
        Running
    }
    /**
     * A Handler built with no arguments is bound to the Looper of the constructing thread;
     * heartBeat.start posts its ticks through it.
     */
    private final Handler handler = new Handler();
    @UiField
    private TextView txtConnected;
    @UiField
    private TextView txtReceivedPackets;
    @UiField
    private TextView txtReceivedBytes;
    @UiField
    private TextView txtElapsedTime;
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
     * Byte and packet counters for the current run; reset clears them when the state enters
     * Running.
     */
    private int receivedBytes;
    private int receivedPackets;
    /**
     * Limit read from the text field; its meaning (packets or bytes) depends on limitBasis. For
     * Time it is only sent to the device.
     */
    private int limitActivity;
    private LimitBasis limitBasis;
    private State state;
    /**
     * Millisecond start time of the latest run; 0 until the first start, which keeps refreshTimer
     * from drawing.
     */
    private long startedAt;
    /**
     * Null whenever no data file is open; openDataFile and closeDataFile test it, so repeated
     * opens or closes do nothing.
     */
    private FileOutputStream writer;
    // Heartbeat for activity monitoring
    private Heartbeat heartBeat;

    private static final int DEFAULT_LIMIT = 1000;
    private static final String TAG = "ActionOrientationStreamPagePresenter";

    private static final String FILENAME = "orientation_data.bin";

    /**
     * The initial onStateChanged(Idle) counts as a change because state starts null, and it sets
     * the buttons with Send disabled since no bytes have been counted.
     */
    public ActionOrientationStreamPagePresenter(final Context context) {
        super(context, R.layout.page_action_orientationstream);

        // Initialize controls
        onStateChanged(State.Idle);

        // Set default values
        edtActivityLimit.setText(Integer.toString(DEFAULT_LIMIT));

        // Device connection status
        txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

        // Set up event handlers
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onStart();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onStop();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSend();
            }
        });

        // Initialize the heartbeat for activity monitoring
        heartBeat = new Heartbeat(1000) {

            // Each heartbeat tick redraws the elapsed time since startedAt.
            @Override
            public void onTick() {
                refreshTimer();
            }
        };

        // Initialize counters
        reset();
    }

    @Override
    public void aboutToEnter() {
        // Register for events
        EventBus.registerEventHandler("event_device_notification", this);

        super.aboutToEnter();
    }

    @Override
    public void aboutToLeave() {
        // Unregister from events
        EventBus.unregisterEventHandler(this);

        // Stopping the heartbeat here ends timer updates while the page is hidden.
        this.heartBeat.stop();

        super.aboutToLeave();
    }

    @Override
    public void handle(final Event event) {
        // Handle the DeviceNotification event
        if (event.is("event_device_notification")) {
            final DeviceNotificationEvent e = (DeviceNotificationEvent) event;
            if (e.getNotification() instanceof OrientationDataNotification) {
                // This includes WaitingToStart. Packets arriving before the start response are
                // counted but not written, because the file opens only on Running, and that
                // transition then resets the counters.
                if (this.state != State.Idle) {
                    // Notifications are ignored while idle.
                    onPacketReceived((OrientationDataNotification) e.getNotification());
                }
            }
        }
    }

    private void onPacketReceived(final OrientationDataNotification notification) {
        final byte[] data = notification.getOrientationData();
        if (data != null) {
            // A packet with null data still counts as a packet but adds no bytes.
            this.receivedBytes += data.length;
        }
        this.receivedPackets++;
        refresh();

        writeToDataFile(data);

        // Check whether activity should be stopped due to exceeding the configured packet count
        if (this.state != State.WaitingToStop && this.limitBasis == LimitBasis.Packets && this.limitActivity <= this.receivedPackets) {
            onStop();
        }

        // Check whether activity should be stopped due to exceeding the configured data volume
        if (this.state != State.WaitingToStop && this.limitBasis == LimitBasis.Bytes && this.limitActivity <= this.receivedBytes) {
            // For example, with a 1000-byte limit and 20-byte packets, receivedBytes reaches 1000
            // at packet 50 and the stop is sent.
            onStop();
        }

        // Only the last notification returns the page to Idle and closes the file; a successful
        // stop response itself does nothing.
        if (notification.isLastNotification()) {
            // The last notification arrived, so we are idle
            onStateChanged(State.Idle);
            // The heartbeat is already stopped if onStop ran; stopping it here also covers a
            // stream that ends on its own, such as a time-limited one.
            heartBeat.stop();
        }
    }

    private void reset() {
        this.receivedPackets = 0;
        this.receivedBytes = 0;
        // startedAt is left alone, so the timer label shows zero again only until the next tick.
        txtElapsedTime.setText("00:00:00.000");
        refresh();
    }

    private void refresh() {
        txtReceivedPackets.setText(Integer.toString(this.receivedPackets));
        txtReceivedBytes.setText(Integer.toString(this.receivedBytes));
    }

    private void refreshTimer() {
        if (startedAt > 0) {
            long currentTimeElapsed = System.currentTimeMillis() - startedAt;
            txtElapsedTime.setText(ElapsedTimeFormatter.format(currentTimeElapsed));
        }
    }

    private void onStart() {
        // waiting to start
        onStateChanged(State.WaitingToStart);

        // Get the limit prefs from the UI
        try {
            // An empty field gives 0. With a packet or byte basis, 0 stops the stream on the first
            // packet because 0 <= 1.
            this.limitActivity = getIntFromEditText(edtActivityLimit);
        } catch (final NumberFormatException ex) {
            onStateChanged(State.Idle);
            return;
        }
        // The spinner position indexes straight into LimitBasis, e.g. position 1 selects Packets.
        this.limitBasis = LimitBasis.values()[spnActivityLimitBasis.getSelectedItemPosition()];

        // determine the time limit for starting the stream
        int timeLimit = 0;
        if (this.limitBasis == LimitBasis.Time) {
            // For the Time basis the same field is parsed again and sent to the device; packet and
            // byte limits send 0 and are enforced in onPacketReceived instead.
            timeLimit = getIntFromEditText(edtActivityLimit);
        }

        // request the start of the orientation stream
        DeviceFacade.startOrientationStream(timeLimit, new DeviceResponseCallback<StartOrientationStreamResponse>() {

            @Override
            protected void onResponse(final StartOrientationStreamResponse response) {
                // A failed start goes back to Idle without opening the file, because Running was
                // never entered.
                if (response == null || response.getStatus() != ResponseStatus.OK) {
                    heartBeat.stop();
                    onStateChanged(State.Idle);
                } else {
                    onStateChanged(State.Running);
                }
            }
        });

        // The timer and startedAt begin before the device answers, so elapsed time counts from the
        // request.
        this.heartBeat.start(handler);
        this.startedAt = System.currentTimeMillis();
    }

    private void onStop() {
        // waiting to stop
        onStateChanged(State.WaitingToStop);

        // send the stop command
        DeviceFacade.stopOrientationDataStream(new DeviceResponseCallback<EndOrientationStreamResponse>() {
            @Override
            protected void onResponse(final EndOrientationStreamResponse response) {
                // A failed stop returns to Idle at once, which closes the file and re-enables
                // Start.
                if (response == null || response.getStatus() != ResponseStatus.OK) {
                    onStateChanged(State.Idle);
                }
            }
        });

        // The elapsed-time label freezes at its last tick once stop is requested.
        this.heartBeat.stop();
    }

    private void onSend() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Orientation Data");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Orientation Data Collected on " + new Date().toString());
        // The data file is attached as a file Uri from the external storage root.
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(getDataFile()));

        startActivity(Intent.createChooser(emailIntent, "Send Data Using..."));
    }

    private void onStateChanged(final State state) {
        // If the state just changed, then reset counters if appropriate
        if (this.state != state) {
            this.state = state;

            // If running, clear the data file
            if (state == State.Running) {
                // The counters are cleared before openDataFile, which truncates any existing file,
                // so the counts and the file contents start together.
                reset();
                openDataFile();
            }

            // If idle, close the data file
            if (state == State.Idle) {
                closeDataFile();
            }
        }

        refreshButtons();
    }

    private void refreshButtons() {
        btnStart.setEnabled(this.state == State.Idle);
        btnStop.setEnabled(this.state == State.Running);
        // Send needs an idle page and at least one counted byte, so a run that received nothing
        // keeps Send disabled.
        btnSend.setEnabled(this.state == State.Idle && this.receivedBytes > 0);
    }

    private File getDataFile() {
        // Every run writes to this same path, so each new run replaces the previous file.
        return new File(Environment.getExternalStorageDirectory(), FILENAME);
    }

    private void openDataFile() {
        if (writer == null) {
            try {
                final File file = getDataFile();
                writer = new FileOutputStream(file);
            } catch (final Exception ex) {
                Log.e(TAG, "Could not open the data file", ex);
                // This runs nested inside onStateChanged(Running). The inner calls leave state
                // Idle, and the outer call then only refreshes the buttons, because it tests its
                // own Running argument.
                onStop();
                onStateChanged(State.Idle);
            }
        }
    }

    private void writeToDataFile(final byte[] byteArray) {
        if (writer != null) {
            try {
                writer.write(byteArray);
            } catch (final Exception ex) {
                Log.e(TAG, "Could not write to the data file", ex);
            }
        }
    }

    private void closeDataFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (final Exception ex) {
                Log.e(TAG, "Could not close the data file", ex);
            }
            // The writer is cleared even when close throws, so the next Running opens a new
            // stream.
            writer = null;
        }
    }

    private int getIntFromEditText(final EditText editText) {
        final String sValue = editText.getText().toString();
        // Empty text gives 0; non-numeric text throws NumberFormatException to the caller, which
        // onStart catches to return to Idle.
        return (!StringUtils.isEmpty(sValue) ? Integer.parseInt(sValue) : 0);
    }
}
