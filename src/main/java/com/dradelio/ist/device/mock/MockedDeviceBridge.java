/*
 * Simulates a ball device in memory, answering requests with canned responses after random delays
 * on an Android Handler. Construction reports Initializing. A delayed task then fills in device
 * info and switches to Open, which starts a one-second heartbeat; every other state stops it.
 * executeRequest accepts work only while Open, builds a response by invocation type and posts it
 * to all registered delegates 20–220 ms later. Starting an activity installs a dribbling or
 * shooting handler that each heartbeat tick asks for a record notification; ending or aborting
 * clears it, and power-level or max-output-power requests schedule a switch to Close.
 */
package com.dradelio.ist.device.mock;

import android.os.Handler;

import com.lorviria.device.DeviceBridge;
import com.lorviria.model.DeviceInfo;
import com.lorviria.model.Version;
import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.request.MaxOutputPowerRequest;
import com.lorviria.model.request.PowerLevelRequest;
import com.lorviria.model.request.StartDribblingActivityRequest;
import com.lorviria.model.request.StartShootingActivityRequest;
import com.lorviria.model.response.AbortResponse;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.EndDribblingActivityResponse;
import com.lorviria.model.response.EndShootingActivityResponse;
import com.lorviria.model.response.FccTestModeResponse;
import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.response.MaxOutputPowerResponse;
import com.lorviria.model.response.PowerLevelResponse;
import com.lorviria.model.response.RfSigTestModeResponse;
import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.response.StartShootingActivityResponse;
import com.lorviria.model.response.UpdateConfigurationResponse;
import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.InvocationType;
import com.lorviria.model.type.RequestStatus;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.monitor.Heartbeat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MockedDeviceBridge implements DeviceBridge {

    //==============================================================================================
    // Constants
    //==============================================================================================

    private static final int SERIAL_NUMBER = 101010101;

    //==============================================================================================
    // Fields
    //==============================================================================================

    private final Handler                   handler             = new Handler();
    /**
     * Drives handleActivities only while the state is Open; onConnectionStateChanged is the only
     * place it is started or stopped.
     */
    private final ActivityHeartbeat         heartbeat           = new ActivityHeartbeat();
    private final Version                   version             = new Version(1, 0);
    /**
     * Copy-on-write, so each notification loop iterates a snapshot: a delegate added or removed
     * from inside a callback causes no ConcurrentModificationException and only affects later
     * loops.
     */
    private final List<Delegate>            delegates           = new CopyOnWriteArrayList<>();
    /**
     * Stays null until the simulated connect task runs, so getDeviceInfo returns null while the
     * state is Initializing.
     */
    private       DeviceInfo                deviceInfo;
    /**
     * At most one activity of each kind; a new start request replaces the current handler without
     * calling end on it, so no final record is sent for the replaced one.
     */
    private       MockedDribblingActivityHandler dribblingActivityHandler = null;
    private       MockedShootingActivityHandler  shootingActivityHandler = null;
    /**
     * Written only by onConnectionStateChanged; it is null just until the constructor's first
     * state change.
     */
    private       ConnectionState           connectionState;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public MockedDeviceBridge(Delegate delegate) {
        // Registered before the first state change so this delegate receives the Initializing
        // callback.
        this.delegates.add(delegate);

        // Initializing is not Open, so this also stops the heartbeat before it has ever run.
        this.onConnectionStateChanged(ConnectionState.Initializing);

        // Simulate connecting...
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread 200–800 ms after construction; device info is set
                // before the Open callback so delegates reacting to Open can already read it.
                deviceInfo = new DeviceInfo(
                        1, new Version(1, 0), new Version(1, 0), new Version(1, 0), 1, SERIAL_NUMBER);
                onConnectionStateChanged(ConnectionState.Open);
            }
        }, getRandomTimeConnection());
    }

    //==============================================================================================
    // DeviceBridge
    //==============================================================================================

    @Override
    public RequestStatus executeRequest(AbstractRequest request) {
        // Only Open falls through to request handling: Close maps to Disconnected and Initializing
        // to Error.
        if (connectionState == ConnectionState.Close) {
            return RequestStatus.Disconnected;
        } else if (connectionState == ConnectionState.Initializing) {
            return RequestStatus.Error;
        }

        InvocationType type = request.getType();
        // Drawn once per request and used only as the close delay for PowerLevel and
        // MaxOutputPower.
        final long executionTime = getRandomTimeExecution();

        AbstractResponse response = null;

        if (type == InvocationType.Abort) {
            response = new AbortResponse();
            // Handlers are dropped without end, so no last-record notification follows an abort.
            this.dribblingActivityHandler = null; // Abort any active activities
            this.shootingActivityHandler = null; // Abort any active activities

        } else if (type == InvocationType.Status) {
            // The status reply is fixed and does not reflect any running activity.
            response = new GetStatusResponse(3700, new ArrayList<>());

        } else if (type == InvocationType.StartDribblingActivity) {
            final long activityId = getRandomActivityId();
            this.dribblingActivityHandler =
                    new MockedDribblingActivityHandler((StartDribblingActivityRequest) request, activityId);
            response = new StartDribblingActivityResponse(activityId);

        } else if (type == InvocationType.EndDribblingActivity && this.dribblingActivityHandler != null) {
            response = new EndDribblingActivityResponse(dribblingActivityHandler.getNumberOfRecords());
            this.dribblingActivityHandler = null;

        } else if (type == InvocationType.StartShootingActivity) {
            final long activityId = getRandomActivityId();
            this.shootingActivityHandler =
                    new MockedShootingActivityHandler((StartShootingActivityRequest) request, activityId);
            response = new StartShootingActivityResponse(activityId);

        } else if (type == InvocationType.EndShootingActivity && this.shootingActivityHandler != null) {
            response = new EndShootingActivityResponse(shootingActivityHandler.getNumberOfRecords());
            this.shootingActivityHandler = null;

        } else if (type == InvocationType.PowerLevel) {
            final PowerLevelRequest req = (PowerLevelRequest)request;
            response = new PowerLevelResponse();

            // The ball disconnects once the power level change takes effect
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onConnectionStateChanged(ConnectionState.Close);
                }
            }, req.getTimeTillPowerLevelChange() + executionTime);

        } else if (type == InvocationType.MaxOutputPower) {
            final MaxOutputPowerRequest maxOutputPowerRequest = (MaxOutputPowerRequest)request;
            response = new MaxOutputPowerResponse();

            // The ball disconnects after the change
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onConnectionStateChanged(ConnectionState.Close);
                }
            }, executionTime);

        } else if (type == InvocationType.UpdateConfiguration) {
            response = new UpdateConfigurationResponse();

        } else if (type == InvocationType.RfSigTestMode) {
            response = new RfSigTestModeResponse();

        } else if (type == InvocationType.FccTestMode) {
            response = new FccTestModeResponse();
        }

        // Response stays null for types not listed above and for End requests with no active
        // activity.
        if (response != null) {
            // We got a response, send it back to the caller eventually...
            response.setStatus(ResponseStatus.OK);
            // The request token is copied so the caller can match this delayed response to the
            // request that caused it.
            response.setToken(request.getToken());

            final AbstractResponse responseToSend = response;
            // Delivery uses a fresh 20–220 ms draw, separate from executionTime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (Delegate delegate : delegates) {
                        delegate.onResponse(responseToSend);
                    }
                }
            }, getRandomTimeExecution());

            // OK only means the request was accepted; the actual response arrives later through
            // onResponse.
            return RequestStatus.OK;
        }

        return RequestStatus.Error;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public Version getBridgeVersion() {
        return this.version;
    }

    @Override
    public void addListener(Delegate delegate) {
        // The list allows duplicates, so a delegate added twice receives every callback twice.
        this.delegates.add(delegate);
    }

    @Override
    public void removeListener(Delegate delegate) {
        // Removes the first matching entry only.
        this.delegates.remove(delegate);
    }

    //==============================================================================================
    // Private
    //==============================================================================================

    private class ActivityHeartbeat extends Heartbeat {
        public ActivityHeartbeat() {
            // Passes 1000 as the tick interval in milliseconds.
            super(1000); // Every second we'll call this.onTick()
        }

        @Override
        public void onTick() {
            handleActivities();
        }
    }

    /**
     * A repeated state is ignored: no callbacks fire and the heartbeat is left as it is. On a real
     * change, delegates are told before the heartbeat is started or stopped.
     */
    private void onConnectionStateChanged(ConnectionState connectionState) {
        if (this.connectionState != connectionState) {
            this.connectionState = connectionState;
            for (Delegate delegate : delegates) {
                delegate.onConnectionStateChanged(connectionState);
            }

            if (connectionState == ConnectionState.Open) {
                heartbeat.start(handler);
            } else {
                heartbeat.stop();
            }
        }
    }

    private void handleActivities() {
        // Handle mocked dribbling data production
        if (dribblingActivityHandler != null && !dribblingActivityHandler.produceNotification(this.delegates)) {
            for (Delegate delegate : this.delegates) {
                dribblingActivityHandler.end(delegate);
            }
            this.dribblingActivityHandler = null;
        }

        // Handle mocked shooting data production
        if (shootingActivityHandler != null && !shootingActivityHandler.produceNotification(this.delegates)) {
            for (Delegate delegate : this.delegates) {
                shootingActivityHandler.end(delegate);
            }
            this.shootingActivityHandler = null;
        }
    }

    private long getRandomNumberInRange(long min, long max) {
        // Math.random() lies in [0,1), so scaling by the span max−min+1 and truncating gives
        // 0..span−1; adding min yields min..max inclusive, e.g. 200 and 800 give a span of 601,
        // 0..600, then 200..800.
        return (int)(Math.random() * ((max - min) + 1)) + min;
    }

    private long getRandomTimeConnection() {
        return getRandomNumberInRange(200, 800);
    }

    private long getRandomTimeExecution() {
        return getRandomNumberInRange(20, 220);
    }

    private long getRandomActivityId() {
        // Span is 10,000,000, which fits the int cast, so ids run 1..10,000,000.
        return getRandomNumberInRange(1, 10000000);
    }

}
