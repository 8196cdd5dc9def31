package com.lorviria.device;

import android.util.Log;

import com.lorviria.model.request.FirmwareFinalizeRequest;
import com.lorviria.model.request.FirmwareSegmentRequest;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.type.ConnectionState;
import com.lorviria.model.type.RequestStatus;
import com.lorviria.model.type.ResponseStatus;
import com.lorviria.protocol.SimpleTimer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages an upgrade in progress; meant for a single use.
 */
public class FirmwareUpgradeManager {

    public static interface Delegate {
        /**
         * Called once per start, on the move back to Idle, whatever the result.
         */
        public void onCompletion(UpgradeResult result);
        public void onResponseError(ResponseStatus responseStatus);
        public void onProgress(int bytesCompleted);
        public void onSourceStreamError(IOException ex);
    }

    public static enum UpgradeResult {
        Successful,
        ResponseError,
        SourceStreamError,
        InternalError,
        TimedOut,
        ConnectionClosed,
    }


    /**
     * @param deviceBridge NOT NULL
     */
    public FirmwareUpgradeManager(DeviceBridge deviceBridge) {
        if (deviceBridge == null) {
            throw new IllegalArgumentException("deviceBridge is null");
        }

        this.deviceBridge = deviceBridge;

        stateLock = new Object();
        delegateList = new CopyOnWriteArrayList<Delegate>();
        segmentRequest = new FirmwareSegmentRequest();

        // responseTimer ends the upgrade if the device stays silent. writeTimer paces segment
        // sends. upgradeDone shuts both down and start does not recreate them.
        responseTimer = new SimpleTimer(new ResponseTimeoutRunnable());
        writeTimer = new SimpleTimer(new WriteRunnable());

        // Initialize the object's state
        state = State.Idle;
    }

    public void addListener(Delegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate is null");
        }

        // Unlike DeviceBridge.addListener, a null delegate throws; duplicates are ignored.
        if (!delegateList.contains(delegate)) {
            delegateList.add(delegate);
        }
    }

    public void removeListener(Delegate delegate) {
        delegateList.remove(delegate);
    }

    /**
     * sourceStream must be non-null: it is read without a check and is closed when the upgrade
     * ends.
     */
    public void start(InputStream sourceStream) {
        if (state != State.Idle) {
            throw new IllegalStateException("firmware upgrade already in progress");
        }

        this.sourceStream = sourceStream;

        // Initialize the object's state
        state = State.Segments;
        sequenceNumber = 0;
        // Tokens start at 1 because the bridge routes token 0 as a notification. Sequence numbers
        // start at 0.
        token = 1;
        bytesCompleted = 0;

        // Add ourselves as a delegate to the device bridge
        deviceBridge.addListener(new DeviceBridgeEventHandler());

        // Prepare the first segment and send it to the device
        loadNextChunk();
        if (state == State.Idle) {
            return;
        }
        // If the whole image fits in one segment, state is already Finalize here, and the finalize
        // request follows the first accepted response.
        sendCurrentSegment();
    }


    private static final String TAG = "FirmwareUpgradeManager";
    /**
     * If no response arrives within 2000 ms of a send, the upgrade ends as TimedOut. Every send or
     * resend restarts this wait.
     */
    private static final int SEGMENT_REQUEST_TIMEOUT_MS = 2000;
    private static final int FINALIZE_REQUEST_TIMEOUT_MS = 2000;
    /**
     * Pause before the next segment, and before resending a segment the device answered with
     * SystemBusy.
     */
    private static final int WRITE_DELAY_MS = 50;

    private final List<Delegate> delegateList;
    private final FirmwareSegmentRequest segmentRequest;
    private final Object stateLock;
    private final DeviceBridge deviceBridge;
    private final SimpleTimer responseTimer, writeTimer;

    private InputStream sourceStream; // NOT NULL
    private int sequenceNumber;
    private int token;
    private int bytesCompleted;
    private State state;


    private static enum State {
        Idle,
        Segments,
        Finalize,
    }


    /**
     * Called when the upgrade is complete and may be called directly
     * upon completion of upgrade or after a timeout.
     */
    private void upgradeDone(UpgradeResult result) {
        // Stop any current timers
        responseTimer.stop();
        responseTimer.shutdown();
        writeTimer.stop();
        writeTimer.shutdown();

        // Try to close the source stream
        if (sourceStream != null) {
            try {
                sourceStream.close();
            } catch (Exception e) {
                // Ignore failures while closing
            }
        }

        if (result == UpgradeResult.Successful) {
            Log.i(TAG, "Firmware upgrade completed successfully");
        } else {
            Log.e(TAG, String.format("Firmware upgrade failed; reason: %s", result.toString()));
        }

        // This guard makes completion reporting happen once. A later timeout, state change or late
        // response finds Idle and notifies nobody.
        if (state != State.Idle) {
            state = State.Idle;

            // Notify the delegate(s) that we are done
            for (Delegate nextDelegate : delegateList) {
                nextDelegate.onCompletion(result);
            }
        }
    }

    /**
     * Loads firmware segments from the source stream.
     *
     * This method will set the state to Finalize when the end of the stream is reached.
     */
    private void loadNextChunk() {
        int ret = 0, bytesRead = 0;
        // The segment size must not exceed what FirmwareSegmentRequest accepts. A 2500-byte image
        // goes out as 1012, 1012 and 476 bytes with sequence numbers 0 to 2 and tokens 1 to 3; the
        // finalize then uses token 4.
        byte[] segmentBytes = new byte[1012];

        while ((bytesRead < segmentBytes.length) && (ret >= 0)) {
            try {
                ret = sourceStream.read();
            } catch (IOException ex) {
                // Report to delegate(s) and stop
                for (Delegate nextDelegate : delegateList) {
                    nextDelegate.onSourceStreamError(ex);
                }
                upgradeDone(UpgradeResult.SourceStreamError);
                return;
            }

            if (ret >= 0) {
                segmentBytes[bytesRead++] = (byte)ret;
            } else {
                // We hit the end of the stream
                state = State.Finalize;
            }
        }

        try {
            segmentRequest.setFirmwareBytes(segmentBytes, 0, bytesRead);
        } catch (IllegalArgumentException e) {
            // This should never occur if we are using the correct segment length
            Log.e(TAG, "Max firmware segment length mismatch between request and packet");
            upgradeDone(UpgradeResult.InternalError);
        }

        // Only this method advances the sequence number and token, so a resent segment keeps both.
        segmentRequest.setSequenceNumber(sequenceNumber);
        segmentRequest.setToken(token);

        // Increment sequence number and token for next update
        ++sequenceNumber;
        ++token;
    }

    private void sendCurrentSegment() {
        // The timer is armed for every attempt, including resends after SystemBusy.
        RequestStatus result = deviceBridge.executeRequest(segmentRequest);
        responseTimer.reset(SEGMENT_REQUEST_TIMEOUT_MS);

        // Only Disconnected and Error end the upgrade here; OK waits for the device's response or
        // the timeout.
        switch (result) {
        case Disconnected:
            upgradeDone(UpgradeResult.ConnectionClosed);
            break;
        case Error:
            upgradeDone(UpgradeResult.InternalError);
            break;
        default:
            break;
        }
    }

    private void sendFinalize() {
        FirmwareFinalizeRequest request = new FirmwareFinalizeRequest();
        request.setToken(token);

        RequestStatus result = this.deviceBridge.executeRequest(request);
        responseTimer.reset(FINALIZE_REQUEST_TIMEOUT_MS);

        switch (result) {
        case Disconnected:
            upgradeDone(UpgradeResult.ConnectionClosed);
            break;
        case Error:
            upgradeDone(UpgradeResult.InternalError);
            break;
        default:
            break;
        }
    }

    /**
     * Called under stateLock. Both OK and InProgress count the current segment as delivered.
     */
    private void handleSegmentResponse(AbstractResponse response) {
        if (state == State.Idle) {
           // The upgrade is already finished
           return;
        }

        switch (response.getStatus()) {
        case OK:
        case InProgress:
            // Update completed bytes counter
            bytesCompleted += this.segmentRequest.getFirmareSegment().length;

            // Notify the delegate(s) that progress has been made
            for (Delegate nextDelegate : this.delegateList) {
                nextDelegate.onProgress(bytesCompleted);
            }

            // Finalize here means the segment just acknowledged ended at the end of the stream.
            if (state == State.Finalize) {
                // The current chunk finished the stream, send finalize request
                // and waiting for success response before declaring upgrade finished
                this.sendFinalize();
            } else {
                // Get the next chunk of firmware
                loadNextChunk();
                if (state == State.Idle) {
                    return;
                }

                // This is reached when the image length is an exact multiple of 1012. The last
                // full segment never saw the end of the stream, so this read gets 0 bytes. The
                // empty segment is not sent, and its token is skipped.
                if (segmentRequest.getFirmareSegment().length == 0) {
                    // No more bytes, send finalize instead
                    sendFinalize();
                } else {
                    // Write the new firmware bytes after some delay
                    writeTimer.reset(WRITE_DELAY_MS);
                }
            }
            break;
        // Progress is not counted for a busy reply; the unchanged segmentRequest is sent again.
        case SystemBusy:
            Log.i(TAG, "Device responsed BUSY, resending same firmware segment");

            // Write the same chunk again after a delay
            writeTimer.reset(WRITE_DELAY_MS);
            break;
        // Any other status is reported to the delegates and ends the upgrade.
        default:
            // Notify of error
            for (Delegate nextDelegate : this.delegateList) {
                nextDelegate.onResponseError(response.getStatus());
            }
            this.upgradeDone(UpgradeResult.ResponseError);
            break;
        }
    }

    /**
     * Finalize responses count only after a finalize was sent. A busy reply resends it at once,
     * without the write delay.
     */
    private void handleFinalizeResponse(AbstractResponse response) {
        if (state != State.Finalize) {
            return;
        }

        switch (response.getStatus()) {
        case OK:
            this.upgradeDone(UpgradeResult.Successful);
            break;
        case SystemBusy:
            Log.i(TAG, "Device responsed BUSY, resending finalize");

            // Write the finalize again
            this.sendFinalize();
            break;
        default:
            // Notify of error
            for (Delegate nextDelegate : this.delegateList) {
                nextDelegate.onResponseError(response.getStatus());
            }
            this.upgradeDone(UpgradeResult.ResponseError);
            break;
        }
    }

    /**
     * Runs when no response arrived before the response timeout.
     */
    private class ResponseTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            // Holding stateLock keeps a timeout from interleaving with response handling. A timer
            // firing after completion sees Idle and does nothing.
            synchronized (stateLock) {
                if (state == State.Idle) {
                    return;
                }

                upgradeDone(UpgradeResult.TimedOut);
            }
        }
   }

    private class WriteRunnable implements Runnable {
        @Override
        public void run() {
            // This sends whatever segmentRequest holds: the next segment after OK, or the same one
            // after SystemBusy.
            synchronized (stateLock) {
                if (state == State.Idle) {
                    return;
                }

                sendCurrentSegment();
            }
        }
    }

    private class DeviceBridgeEventHandler implements DeviceBridge.Delegate {
        @Override
        public void onResponse(AbstractResponse response) {
            synchronized (stateLock) {
                // The bridge passes every response to every delegate, so only firmware types are
                // handled here.
                switch (response.getType()) {
                case FirmwareSegment:
                    handleSegmentResponse(response);
                    break;
                case FirmwareFinalize:
                    handleFinalizeResponse(response);
                    break;
                default:
                    // Ignore, not our response
                    break;
                }
            }
        }

        @Override
        public void onConnectionStateChanged(ConnectionState connectionState) {
            // Any connection state change, not only Close, ends the upgrade as ConnectionClosed.
            synchronized (stateLock) {
                upgradeDone(UpgradeResult.ConnectionClosed);
            }
        }

        /**
         * A malformed packet does not fail the upgrade. The response timer ends it if no valid
         * response follows.
         */
        @Override
        public void onResponseError(byte[] packetBytes, String errorDescription) {
            // Will wait for response timeout
        }

        @Override
        public void onNotification(AbstractNotification notification) {
            // Don't care
        }
    }
}
