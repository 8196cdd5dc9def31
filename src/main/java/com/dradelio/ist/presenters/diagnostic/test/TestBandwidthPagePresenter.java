/*
 * Drives a bandwidth test page: Start asks the device to begin sending test data, incoming data
 * notifications are counted, and Stop asks it to end. A four-value state decides which button is
 * enabled and whether notifications are counted. It changes in the click handlers and in the
 * asynchronous device response callbacks. A one-second heartbeat redraws the counters and elapsed
 * time while a test is pending or running, and it is started again on entering the page only when
 * the state is not Ready. The packet and byte counters and the start timestamp are shared by
 * handle, refresh and the callbacks.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorviria.model.response.EndBandwidthTestResponse;
import com.lorviria.model.response.StartBandwidthTestResponse;
import com.lorviria.model.response.notification.BandwidthTestDataNotification;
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
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;

public class TestBandwidthPagePresenter extends ListPresenter implements EventHandler {

  /**
   * WaitingToStart and WaitingToStop cover the gap between sending a request and getting its
   * response, and in both of them both buttons are disabled.
   */
  private enum State { WaitingToStart, WaitingToStop, Ready, Running }

  /**
   * Handler on the thread that builds the presenter, passed to the heartbeat each time it starts.
   */
  private final Handler handler = new Handler();

  private Heartbeat heartBeat;

  private State state;

  private int receivedPackets, receivedBytes;
  /**
   * Zero means no confirmed start, and refresh then shows zero speed and zero elapsed time.
   */
  private long startedAt;

  @UiField private Button btnStart;
  @UiField private Button btnStop;
  @UiField private TextView txtConnected;
  @UiField private TextView txtReceivedPackets;
  @UiField private TextView txtReceivedBytes;
  @UiField private TextView txtAverageSpeed;
  @UiField private TextView txtElapsedTime;

  public TestBandwidthPagePresenter(Context context) {
    super(context, R.layout.page_test_bandwidth);

    // State is null until this call, which enables Start and disables Stop before any click can
    // arrive.
    onStateChanged(State.Ready);
    txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");
    btnStart.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onStart();
      }
    });
    btnStop.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onStop();
      }
    });

    // Each tick redraws the display, so elapsed time and average speed keep moving even when no
    // packets arrive.
    heartBeat = new Heartbeat(1000) {
      @Override public void onTick() {
        refresh();
      }
    };

    reset();
  }

  /**
   * Handlers registered here are removed in aboutToLeave, so events reach the page only while it
   * is shown.
   */
  @Override public void aboutToEnter() {
    EventBus.registerEventHandler("event_device_notification", this);
    EventBus.registerEventHandler("event_device_disconnected", this);
    if (state != State.Ready) {
      heartBeat.start(handler);
    }

    super.aboutToEnter();
  }

  @Override public void aboutToLeave() {
    EventBus.unregisterEventHandler(this);
    heartBeat.stop();

    super.aboutToLeave();
  }

  @Override public void handle(Event event) {
    if (event.is("event_device_notification")) {
      DeviceNotificationEvent e = (DeviceNotificationEvent) event;
      if (e.getNotification() instanceof BandwidthTestDataNotification) {
        // Notifications that arrive while waiting to start or stop are ignored, so the counts
        // cover only the span after the start was confirmed.
        if (state == State.Running) {
          onPacketReceived((BandwidthTestDataNotification) e.getNotification());
        }
      }
    }
    if (event.is("event_device_disconnected")) {
      // A disconnect during a running test sends a stop request as if Stop had been clicked.
      if (state == State.Running) {
        onStop();
      }
    }
  }

  private void onPacketReceived(BandwidthTestDataNotification n) {
    receivedPackets++;
    // Only the length of the dummy payload is added, not the size of the whole notification.
    receivedBytes += n.getDummyData().length;
    refresh();
  }

  private void reset() {
    receivedPackets = 0;
    receivedBytes = 0;
    startedAt = 0;
    refresh();
  }

  private void refresh() {
    long currentTime = System.currentTimeMillis();
    // Before a start is confirmed, startedAt is 0 and this difference is the raw clock, which the
    // check below keeps off the screen.
    long elapsedMillis = currentTime - startedAt;
    txtReceivedPackets.setText(Integer.toString(receivedPackets));
    txtReceivedBytes.setText(Integer.toString(receivedBytes));
    if (startedAt > 0 && elapsedMillis > 0) {
      // Multiplying by 1000L before dividing keeps precision in long arithmetic, e.g. 50000 bytes
      // over 2500 ms gives 50000 * 1000 / 2500 = 20000 bytes/sec.
      txtAverageSpeed.setText(Long.toString(receivedBytes * 1000L / elapsedMillis) + " bytes/sec");
      txtElapsedTime.setText(ElapsedTimeFormatter.format(elapsedMillis));
    } else {
      txtAverageSpeed.setText("0 bytes/sec");
      txtElapsedTime.setText("00:00:00.000");
    }
  }

  private void onStart() {
    // Counters are cleared before the request, so a new run never adds to the previous totals.
    reset();
    onStateChanged(State.WaitingToStart);
    heartBeat.start(handler);
    DeviceFacade.startBandwidthTest(new DeviceResponseCallback<StartBandwidthTestResponse>() {
      @Override protected void onResponse(StartBandwidthTestResponse response) {
        if (response != null && response.getStatus() == ResponseStatus.OK) {
          // The clock starts on confirmation rather than on the click, so the request round trip
          // is not counted in elapsed time.
          startedAt = System.currentTimeMillis();
          onStateChanged(State.Running);
        } else {
          // A null or non-OK response returns to Ready and stops the heartbeat, leaving the
          // display at zeros.
          heartBeat.stop();
          onStateChanged(State.Ready);
        }
      }
    });  }

  private void onStop() {
    onStateChanged(State.WaitingToStop);
    DeviceFacade.stopBandwidthTest(new DeviceResponseCallback<EndBandwidthTestResponse>() {
      @Override protected void onResponse(EndBandwidthTestResponse response) {
        if (response != null && response.getStatus() == ResponseStatus.OK) {
          heartBeat.stop();
          onStateChanged(State.Ready);
        } else {
          // On a failed stop the page goes back to Running, so counting continues and Stop is
          // enabled again.
          onStateChanged(State.Running);
        }
      }
    });
  }

  private void onStateChanged(State state) {
    // The buttons are refreshed even when the state is unchanged.
    if (this.state != state) {
      this.state = state;
    }
    refreshButtons();
  }

  private void refreshButtons() {
    btnStart.setEnabled(state == State.Ready);
    btnStop.setEnabled(state == State.Running);
  }
}
