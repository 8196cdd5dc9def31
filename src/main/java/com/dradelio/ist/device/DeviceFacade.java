/*
 * Keeps one device link in static fields: a bridge, its Bluetooth socket, and a connection state
 * held by the DeviceMonitor from ServicesHolder. connect tears down any old link and marks the
 * device Connecting. It then opens a socket in a background task, or, for one fixed address,
 * builds a bridge with no socket after a delay. On success it sets Initializing and creates the
 * bridge, then notifies the caller and any callbacks queued by reconnect. Each request method
 * fills one request type and passes it to executeRequest, which tags it with an ActMonitor token,
 * records the response callback, sends it if a bridge exists, logs it and returns the token.
 * setPowerLevel(PowerLevelType) is the shared teardown path: it sends a power request when Open,
 * drops the bridge, closes the socket after a delay and marks Close.
 */
package com.dradelio.ist.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Handler;

import com.lorviria.device.DeviceBridge;
import com.lorviria.device.FirmwareUpgradeManager;
import com.lorviria.model.DeviceInfo;
import com.lorviria.model.request.AbortRequest;
import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.request.BleDirectAdvertisingTestRequest;
import com.lorviria.model.request.BleUndirectAdvertisingTestRequest;
import com.lorviria.model.request.EndBandwidthTestRequest;
import com.lorviria.model.request.EndDribblingActivityRequest;
import com.lorviria.model.request.EndOrientationStreamRequest;
import com.lorviria.model.request.EndRawStreamRequest;
import com.lorviria.model.request.EndShootingActivityRequest;
import com.lorviria.model.request.FccTestModeRequest;
import com.lorviria.model.request.FccTxRxModeRequest;
import com.lorviria.model.request.GetRtcRequest;
import com.lorviria.model.request.GetStatusRequest;
import com.lorviria.model.request.MaxOutputPowerRequest;
import com.lorviria.model.request.PowerLevelRequest;
import com.lorviria.model.request.RfSigTestModeRequest;
import com.lorviria.model.request.SetRtcRequest;
import com.lorviria.model.request.StartBandwidthTestRequest;
import com.lorviria.model.request.StartDribblingActivityRequest;
import com.lorviria.model.request.StartOrientationStreamRequest;
import com.lorviria.model.request.StartRawStreamRequest;
import com.lorviria.model.request.StartShootingActivityRequest;
import com.lorviria.model.response.AbortResponse;
import com.lorviria.model.response.BleDirectAdvertisingTestResponse;
import com.lorviria.model.response.BleUndirectAdvertisingTestResponse;
import com.lorviria.model.response.EndBandwidthTestResponse;
import com.lorviria.model.response.EndDribblingActivityResponse;
import com.lorviria.model.response.EndOrientationStreamResponse;
import com.lorviria.model.response.EndRawStreamResponse;
import com.lorviria.model.response.EndShootingActivityResponse;
import com.lorviria.model.response.FccTestModeResponse;
import com.lorviria.model.response.FccTxRxModeResponse;
import com.lorviria.model.response.GetRtcResponse;
import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.response.MaxOutputPowerResponse;
import com.lorviria.model.response.PowerLevelResponse;
import com.lorviria.model.response.RfSigTestModeResponse;
import com.lorviria.model.response.SetRtcResponse;
import com.lorviria.model.response.StartBandwidthTestResponse;
import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.response.StartOrientationStreamResponse;
import com.lorviria.model.response.StartRawStreamResponse;
import com.lorviria.model.response.StartShootingActivityResponse;
import com.lorviria.model.type.AclDataPattern;
import com.lorviria.model.type.AclType;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.FrequencyMode;
import com.lorviria.model.type.ModulationType;
import com.lorviria.model.type.NotificationTrigger;
import com.lorviria.model.type.PowerLevelType;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.lorviria.model.type.TestPattern;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.device.result.DeviceConnectionResult;
import com.dradelio.ist.device.result.Result;
import com.dradelio.ist.device.task.DeviceConnectionTask;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.DisconnectionMethod;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.monitor.act.ActMonitor;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.monitor.device.DeviceResponseMonitor;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceFacade {

    public static final String SERVICE_RECORD = "32E5FCFC-52EE-41B0-827A-F18929716FEF";

    /**
     * Serves both as the default request timeout given to ActMonitor.registerToken and as the
     * millisecond delay before a dropped socket is closed in setPowerLevel.
     */
    private static final int DEFAULT_TIMEOUT = 1000;

    /**
     * Longer timeout used only for the start-shooting request.
     */
    private static final int START_SHOOTING_ACTIVITY_TIMEOUT = 2500;

    /**
     * 15000, used only for the end-bandwidth-test request.
     */
    private static final int END_BANDWIDTH_TEST_TIMEOUT = 15 * 1000;

    /**
     * Window size sent when startDribblingActivity is given a Player rather than an explicit size.
     */
    private static final int DEFAULT_DRIBBLE_WINDOW_SIZE = 5;

    /**
     * Height sent when the player's height is 0; this value skips the millimetre-to-inch division.
     */
    private static final int DEFAULT_PLAYER_HEIGHT = 70;

    /**
     * Divisor that turns a height in millimetres into inches, so 1778 / 25.4 gives 70.
     */
    private static final double MM_IN_INCH = 25.4;

    /**
     * The single active bridge; while it is null no request is sent, and isConnected and
     * isConnectedOrInitializing test it together with the monitor's state.
     */
    private static DeviceBridge bridge;

    /**
     * Socket under the bridge; it stays null for the address that connects without Bluetooth.
     */
    private static BluetoothSocket bridgeSocket;

    /**
     * Callbacks queued by reconnect while an attempt is Connecting; the list is drained and
     * cleared when that attempt completes.
     */
    private static final ArrayList<Callback<DeviceConnectionResult>> connectionCallbacks = new ArrayList<Callback<DeviceConnectionResult>>();

    /**
     * Created when the class loads, so its runnables run on the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler();

    /**
     * Maps each disconnection method to a power request, except DisconnectSocket, which only
     * closes the socket and sends nothing.
     */
    public static void closeSocket(DisconnectionMethod disconnectionMethod) {
        switch(disconnectionMethod) {
            case DisconnectBall:
                setPowerLevel(PowerLevelType.Disconnect);
                break;
            case PowerOffDevice:
                setPowerLevel(PowerLevelType.Off);
                break;
            case RebootDevice:
                setPowerLevel(PowerLevelType.Reset);
                break;
            case DisconnectSocket:
                closeRawSocket();
                break;
        }
    }

    /**
     * Drops the bridge and socket without sending a request or changing the monitor's connection
     * state; errors while closing are ignored.
     */
    public static void closeRawSocket() {
        if (bridge != null) {
            DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
            // Detaches the monitor so the dropped bridge no longer reports to it.
            bridge.removeListener (deviceMonitor);
            bridge = null;
        }
        if (null != bridgeSocket) {
            try {
                bridgeSocket.close();
            } catch (Exception e) {
            }
            bridgeSocket = null;
        }
    }

    public static void connect(Device device) {
        connect(device, null);
    }

    /**
     * The given callback and every queued reconnect callback receive the same result object for
     * this attempt.
     */
    public static void connect(Device device, final Callback<DeviceConnectionResult> callback) {
        // Runs first so the old bridge and socket are gone, and a Disconnect request has gone out
        // if the link was Open, before the state becomes Connecting.
        setPowerLevel(PowerLevelType.Disconnect);
        ServicesHolder.getDeviceMonitor().setCurrentDevice(device);
        ServicesHolder.getDeviceMonitor().setConnectionState(ConnectionState.Connecting);
        // This address gets no Bluetooth socket: after 2200 ms a bridge is built with a null
        // socket, provided the state is still Connecting.
        if (device.getAddress().equals("00:00:00:FF:FF:FF")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    // An attempt that is no longer Connecting was ended meanwhile and is reported
                    // as failed.
                    final DeviceConnectionResult result = new DeviceConnectionResult(isConnecting());
                    if (result.isOk()) {
                        // Clears any bridge that appeared during the delay; setPowerLevel then
                        // sets Close, which the next line overrides with Initializing.
                        if (bridge != null)
                            setPowerLevel(PowerLevelType.Off);
                        ServicesHolder.getDeviceMonitor().setConnectionState(ConnectionState.Initializing);
                        bridge = DeviceBridgeFactory.create(null);
                        bridgeSocket = null;
                    }
                    // The direct callback always runs before the queued ones.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    if (!CollectionUtils.isEmpty(connectionCallbacks)) {
                        // Copied and cleared before the loop, so a callback that calls reconnect
                        // again queues into a fresh list instead of the one being iterated.
                        ArrayList<Callback<DeviceConnectionResult>> pending = new ArrayList<Callback<DeviceConnectionResult>>(connectionCallbacks);
                        connectionCallbacks.clear();
                        for (Callback<DeviceConnectionResult> pendingCallback : pending) {
                            pendingCallback.onResult(result);
                        }
                    }
                }
            }, 2200);
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice btDevice = adapter.getRemoteDevice(device.getAddress());
            DeviceConnectionTask task = new DeviceConnectionTask(new DeviceConnectionTask.Callback() {
                @Override
                public void onTaskCompletion(BluetoothSocket socket) {
                    // An attempt that is no longer Connecting was ended meanwhile; its socket is
                    // closed and the attempt is reported as failed.
                    if (!isConnecting() && socket != null) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                        }
                        // Nulling the parameter turns the result below into a failure and sends
                        // control to the Close branch.
                        socket = null;
                    }
                    final DeviceConnectionResult result = new DeviceConnectionResult(socket != null);
                    // Tears down any bridge created while the task ran; on success the state it
                    // leaves as Close is then replaced by Initializing.
                    if (bridge != null)
                        setPowerLevel(PowerLevelType.Off);
                    if (socket == null) {
                        // A failed attempt returns to Close, so a later reconnect starts a new
                        // connect instead of queuing.
                        ServicesHolder.getDeviceMonitor().setConnectionState(ConnectionState.Close);
                        bridge = null;
                        bridgeSocket = null;
                    } else {
                        ServicesHolder.getDeviceMonitor().setConnectionState(ConnectionState.Initializing);
                        bridge = DeviceBridgeFactory.create(socket);
                        bridgeSocket = socket;
                    }
                    if (callback != null)
                        callback.onResult(result);
                    if (!CollectionUtils.isEmpty(connectionCallbacks)) {
                        ArrayList<Callback<DeviceConnectionResult>> pending = new ArrayList<Callback<DeviceConnectionResult>>(connectionCallbacks);
                        connectionCallbacks.clear();
                        for (Callback<DeviceConnectionResult> pendingCallback : pending) {
                            pendingCallback.onResult(result);
                        }
                    }
                }
            });
            // The Bluetooth connect runs on the shared pool, off the calling thread; the state
            // stays Connecting until onTaskCompletion runs.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, btDevice);
        }
    }

    /**
     * The device argument is ignored; the current link is closed.
     */
    public static void disconnect(Device device) {
        disconnect();
    }

    /**
     * Sends Off only when Open, tears down, and sets ReconnectionState Off, where reboot sets
     * Insane.
     */
    public static void disconnect() {
        DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
        setPowerLevel(PowerLevelType.Off);
        if (deviceMonitor != null) {
            deviceMonitor.setReconnectionState(ReconnectionState.Off);
            deviceMonitor.setConnectionState(ConnectionState.Close);
        }
    }

    public static void reconnect() {
        reconnect(null);
    }

    /**
     * No current device yields false and an Open or Initializing link yields true, both at once;
     * while Connecting the callback waits for the running attempt; otherwise a new connect starts.
     */
    public static void reconnect(Callback<DeviceConnectionResult> callback) {
        Device device = getCurrentDevice();
        if (device == null) {
            if (callback != null) {
                callback.onResult(new DeviceConnectionResult(false));
            }
        } else if (isConnectedOrInitializing()) {
            if (callback != null) {
                callback.onResult(new DeviceConnectionResult(true));
            }
        } else if (isConnecting()) {
            if (callback != null) {
                // A null callback is not queued, so a reconnect without a callback during
                // Connecting does nothing.
                connectionCallbacks.add(callback);
            }
        } else {
            connect(device, callback);
        }
    }

    /**
     * Sends Reset only when Open, tears down, then marks Close with ReconnectionState Insane.
     */
    public static void reboot() {
        DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
        setPowerLevel(PowerLevelType.Reset);
        if (deviceMonitor != null) {
            deviceMonitor.setReconnectionState(ReconnectionState.Insane);
            deviceMonitor.setConnectionState(ConnectionState.Close);
        }
    }

    /**
     * Sends the given level only when a bridge exists and the state is Open; it always ends in
     * Close, even when there was no bridge.
     */
    public static void setPowerLevel(PowerLevelType powerLevelType) {
        DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
        if (bridge != null) {
            if (deviceMonitor.getConnectionState() == ConnectionState.Open) {
                PowerLevelRequest request = new PowerLevelRequest();
                request.setPowerLevel(powerLevelType);
                request.setTimeTillPowerLevelChange(0);
                // Goes through executeRequest, so it gets a token and is logged like any other
                // request but has no response callback.
                executeRequest(request, DEFAULT_TIMEOUT);
            }
            bridge.removeListener (deviceMonitor);
            bridge = null;
            if (bridgeSocket != null) {
                // Closed after the request's timeout, so the power request above still goes out.
                final BluetoothSocket socket = bridgeSocket;
                // The runnable keeps its own socket reference because bridgeSocket is nulled right
                // after this.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            socket.close();
                        } catch (Exception e) {
                        }
                    }
                }, DEFAULT_TIMEOUT);
            }
            bridgeSocket = null;
        }
        deviceMonitor.setConnectionState(ConnectionState.Close);
    }

    /**
     * Reads only the monitor's state and does not check the bridge.
     */
    public static boolean isConnecting() {
        return ServicesHolder.getDeviceMonitor().getConnectionState() == ConnectionState.Connecting;
    }

    public static boolean isConnected() {
        return ((bridge != null) && (ServicesHolder.getDeviceMonitor().getConnectionState() == ConnectionState.Open));
    }

    /**
     * Initializing counts even without a bridge, whereas Open counts only when a bridge exists.
     */
    public static boolean isConnectedOrInitializing() {
        ConnectionState connectionState = ServicesHolder.getDeviceMonitor().getConnectionState();
        return ((bridge != null) && (connectionState == ConnectionState.Open)) ||
                (connectionState == ConnectionState.Initializing);
    }

    public static ConnectionState getConnectionState() {
        return ServicesHolder.getDeviceMonitor().getConnectionState();
    }

    /**
     * Holds zero or one id, taken from the current device.
     */
    public static List<String> getActiveBallIds() {
        ArrayList<String> ballIds = new ArrayList<String>();
        Device device = getCurrentDevice();
        if (device != null) {
            ballIds.add (device.getBallId());
        }
        return ballIds;
    }

    public static Device getCurrentDevice() {
        return ServicesHolder.getDeviceMonitor().getCurrentDevice();
    }

    public static DeviceInfo getDeviceInfo() {
        return bridge == null ? null : bridge.getDeviceInfo();
    }

    /**
     * Returns null when there is no bridge; otherwise the manager is bound to the current bridge
     * and the delegate is registered as its listener.
     */
    public static FirmwareUpgradeManager createFirmwareUpgradeManager(FirmwareUpgradeManager.Delegate firmwareUpdateManagerDelegate) {
        FirmwareUpgradeManager firmwareUpgradeManager = null;
        if (bridge != null) {
            firmwareUpgradeManager = new FirmwareUpgradeManager(bridge);
            firmwareUpgradeManager.addListener(firmwareUpdateManagerDelegate);
        }
        return firmwareUpgradeManager;
    }

    /**
     * Like the other request methods, it returns the token from executeRequest, and the callback
     * gets the response, or null on timeout, through DeviceResponseCallback.
     */
    public static int getStatus(DeviceResponseCallback<GetStatusResponse> responseCallback) {
        GetStatusRequest request = new GetStatusRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int getRtc(DeviceResponseCallback<GetRtcResponse> responseCallback) {
        GetRtcRequest request = new GetRtcRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int setRtc(DeviceResponseCallback<SetRtcResponse> responseCallback) {
        SetRtcRequest request = new SetRtcRequest();
        // Sends the phone's current date and time.
        request.setDateTime(new Date());
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    /**
     * Unlike setPowerLevel(PowerLevelType), this only sends the request; the bridge, socket and
     * connection state are left as they are.
     */
    public static int setPowerLevel(int timeTillPowerLevelChange,
                                    PowerLevelType powerLevel,
                                    DeviceResponseCallback<PowerLevelResponse> responseCallback) {
        PowerLevelRequest request = new PowerLevelRequest();
        request.setTimeTillPowerLevelChange(timeTillPowerLevelChange);
        request.setPowerLevel(powerLevel);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int abortActivity(DeviceResponseCallback<AbortResponse> responseCallback) {
        AbortRequest request = new AbortRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startBandwidthTest(DeviceResponseCallback<StartBandwidthTestResponse> responseCallback) {
        StartBandwidthTestRequest request = new StartBandwidthTestRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    /**
     * Overloads without a callback still send and log the request; only the delivery of the
     * response is skipped.
     */
    public static int stopBandwidthTest() {
        return stopBandwidthTest(null);
    }

    public static int stopBandwidthTest(DeviceResponseCallback<EndBandwidthTestResponse> responseCallback) {
        EndBandwidthTestRequest request = new EndBandwidthTestRequest();
        // Uses the 15000 timeout instead of the 1000 default.
        return executeRequest(request, END_BANDWIDTH_TEST_TIMEOUT, responseCallback);
    }

    public static int startRawStream(long activityDuration,
                                     DeviceResponseCallback<StartRawStreamResponse> responseCallback) {
        StartRawStreamRequest request = new StartRawStreamRequest();
        request.setActivityDuration(activityDuration);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int stopRawDataStream() {
        return stopRawDataStream(null);
    }

    public static int stopRawDataStream(DeviceResponseCallback<EndRawStreamResponse> responseCallback) {
        EndRawStreamRequest request = new EndRawStreamRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startOrientationStream(long activityLimit,
                                             DeviceResponseCallback<StartOrientationStreamResponse> responseCallback) {
        // The notification interval defaults to 1.
        return startOrientationStream(activityLimit, 1, responseCallback);
    }

    public static int startOrientationStream(long activityLimit,
                                             long notificationInterval,
                                             DeviceResponseCallback<StartOrientationStreamResponse> responseCallback) {
        StartOrientationStreamRequest request = new StartOrientationStreamRequest();
        request.setActivityLimit(activityLimit);
        // The limit here is always time-based and notifications are always event-triggered.
        request.setActivityLimitBasis(ActivityLimitBasis.Time);
        request.setNotificationTrigger(NotificationTrigger.Event);
        request.setNotificationInterval(notificationInterval);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int stopOrientationDataStream() {
        return stopOrientationDataStream(null);
    }

    public static int stopOrientationDataStream(DeviceResponseCallback<EndOrientationStreamResponse> responseCallback) {
        EndOrientationStreamRequest request = new EndOrientationStreamRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startDribblingActivity(ActivityLimitBasis activityLimitBasis,
                                             NotificationTrigger notificationTrigger,
                                             int activityLimit,
                                             int notificationInterval,
                                             Player player,
                                             DeviceResponseCallback<StartDribblingActivityResponse> responseCallback) {
        // player.getPosition() fills the userId argument, and the window size defaults to 5.
        return startDribblingActivity(activityLimitBasis,
                notificationTrigger,
                activityLimit,
                notificationInterval,
                DEFAULT_DRIBBLE_WINDOW_SIZE,
                player.getPosition(),
                responseCallback);
    }

    public static int startDribblingActivity(ActivityLimitBasis activityLimitBasis,
                                             NotificationTrigger notificationTrigger,
                                             int activityLimit,
                                             int notificationInterval,
                                             int dribbleWindowSize,
                                             long userId,
                                             DeviceResponseCallback<StartDribblingActivityResponse> responseCallback) {
        StartDribblingActivityRequest request = new StartDribblingActivityRequest();
        // The start timestamp is the phone's current time.
        request.setStartTimestamp(new Date());
        request.setActivityLimitBasis(activityLimitBasis);
        request.setNotificationTrigger(notificationTrigger);
        request.setActivityLimit(activityLimit);
        request.setNotificationInterval(notificationInterval);
        request.setDribbleWindowSize(dribbleWindowSize);
        request.setUserId(userId);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int stopDribblingActivity() {
        return stopDribblingActivity(null);
    }

    public static int stopDribblingActivity(DeviceResponseCallback<EndDribblingActivityResponse> responseCallback) {
        EndDribblingActivityRequest request = new EndDribblingActivityRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startShootingActivity(ActivityLimitBasis activityLimitBasis,
                                            NotificationTrigger notificationTrigger,
                                            int activityLimit,
                                            int notificationInterval,
                                            ShootingDistance shootingDistance,
                                            ShootingAlgorithmType shootingAlgorithmType,
                                            Player player,
                                            DeviceResponseCallback<StartShootingActivityResponse> responseCallback) {
        // A height of 0 sends 70 unconverted; otherwise the millimetres are truncated to whole
        // inches, so 1800 / 25.4 = 70.87 sends 70. player.getPosition() fills userId.
        return startShootingActivity(activityLimitBasis,
                notificationTrigger,
                activityLimit,
                notificationInterval,
                player.getHeight() == 0 ? DEFAULT_PLAYER_HEIGHT : (int)(player.getHeight() / MM_IN_INCH),
                shootingDistance.getDistance(),
                shootingAlgorithmType,
                player.getPosition(),
                responseCallback);
    }

    public static int startShootingActivity(ActivityLimitBasis activityLimitBasis,
                                            NotificationTrigger notificationTrigger,
                                            int activityLimit,
                                            int notificationInterval,
                                            int playerHeight,
                                            int shotDistance,
                                            ShootingAlgorithmType shootingAlgorithmType,
                                            long userId,
                                            DeviceResponseCallback<StartShootingActivityResponse> responseCallback) {
        StartShootingActivityRequest request = new StartShootingActivityRequest();
        request.setStartTimestamp(new Date());
        request.setActivityLimitBasis(activityLimitBasis);
        request.setNotificationTrigger(notificationTrigger);
        request.setActivityLimit(activityLimit);
        request.setNotificationInterval(notificationInterval);
        // Solo adds 200 to whatever height arrived, so 70 becomes 270; direct callers of this
        // overload get the same offset.
        if (shootingAlgorithmType == ShootingAlgorithmType.Solo) {
            playerHeight += 200;
        }
        request.setPlayerHeight(playerHeight);
        request.setShootingAlgorithmType(shootingAlgorithmType);
        request.setShotDistance(shotDistance);
        request.setUserId(userId);
        // Uses the 2500 timeout instead of the default.
        return executeRequest(request, START_SHOOTING_ACTIVITY_TIMEOUT, responseCallback);
    }

    public static int stopShootingActivity() {
        return stopShootingActivity(null);
    }

    public static int stopShootingActivity(DeviceResponseCallback<EndShootingActivityResponse> responseCallback) {
        EndShootingActivityRequest request = new EndShootingActivityRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startFccTestMode(ModulationType modulationType,
                                       TestPattern testPattern,
                                       int channel,
                                       int powerLevel,
                                       int generatorValue,
                                       int generatorMask,
                                       DeviceResponseCallback<FccTestModeResponse> responseCallback) {
        // Each argument is copied into the request unchanged; no range checks are made here.
        FccTestModeRequest request = new FccTestModeRequest();
        request.setModulationType(modulationType);
        request.setTestPattern(testPattern);
        request.setChannel(channel);
        request.setPowerLevel(powerLevel);
        request.setGeneratorValue(generatorValue);
        request.setGeneratorMask(generatorMask);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startFccTxRxMode(FrequencyMode frequencyMode,
                                       int txFrequencyIndex,
                                       int rxFrequencyIndex,
                                       AclType aclType,
                                       AclDataPattern aclDataPattern,
                                       int aclLength,
                                       int powerLevel,
                                       boolean disableWhitening,
                                       int prbs9InitValue,
                                       DeviceResponseCallback<FccTxRxModeResponse> responseCallback) {
        FccTxRxModeRequest request = new FccTxRxModeRequest();
        request.setFrequencyMode(frequencyMode);
        request.setTxFrequencyIndex(txFrequencyIndex);
        request.setRxFrequencyIndex(rxFrequencyIndex);
        request.setAclType(aclType);
        request.setAclPattern(aclDataPattern);
        request.setAclLength(aclLength);
        request.setPowerLevel(powerLevel);
        request.setDisableWhitening(disableWhitening);
        request.setPrbs9InitValue(prbs9InitValue);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int getMaxOutputPower(int powerLevel,
                                        DeviceResponseCallback<MaxOutputPowerResponse> responseCallback) {
        MaxOutputPowerRequest request = new MaxOutputPowerRequest();
        request.setPowerLevel(powerLevel);
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int testRfSignature(DeviceResponseCallback<RfSigTestModeResponse> responseCallback) {
        RfSigTestModeRequest request = new RfSigTestModeRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startBleDirectAdvertisingTest(DeviceResponseCallback<BleDirectAdvertisingTestResponse> responseCallback) {
        BleDirectAdvertisingTestRequest request = new BleDirectAdvertisingTestRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    public static int startBleUndirectAdvertisingTest(DeviceResponseCallback<BleUndirectAdvertisingTestResponse> responseCallback) {
        BleUndirectAdvertisingTestRequest request = new BleUndirectAdvertisingTestRequest();
        return executeRequest(request, DEFAULT_TIMEOUT, responseCallback);
    }

    /**
     * Form without a callback, used by setPowerLevel(PowerLevelType).
     */
    private static int executeRequest(AbstractRequest request,
                                      long timeout) {
        return executeRequest(request, timeout, null);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int executeRequest(AbstractRequest request,
                                      long timeout,
                                      DeviceResponseCallback responseCallback) {
        ActMonitor actMonitor = ServicesHolder.getActMonitor();
        // The token is created and registered with its timeout before the request is sent, so it
        // is known before any response can arrive.
        int token = actMonitor.generateToken();
        request.setToken(token);
        actMonitor.registerToken(token, timeout);
        // The callback is recorded before sending, so a fast response already has a callback to
        // reach.
        if (responseCallback != null) {
            DeviceResponseMonitor deviceResponseMonitor = ServicesHolder.getDeviceResponseMonitor();
            deviceResponseMonitor.onRequest(request, responseCallback);
        }
        // With no bridge the request is not sent, yet its token is still registered, logged and
        // returned.
        if (bridge != null) {
            bridge.executeRequest(request);
        }
        // Every request is logged with its timeout, whether it was sent or not.
        DatastoreFacade.logDeviceRequest(request, timeout);
        return token;
    }

    /**
     * Receives the result of a connect or reconnect; each registered callback is called once per
     * attempt.
     */
    public interface Callback<T extends Result> {

        void onResult(T result);

    }

}
