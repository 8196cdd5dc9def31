/*
 * Runs a background sync loop on the Handler given to start. Each run first sends queued write
 * requests from the datastore one at a time, then refreshes stored read requests picked by
 * minFetchTime. Every request callback calls performSync again while the state is still Syncing,
 * so the loop continues until both jobs report Empty. Lost write responses are counted, and after
 * MAX_LOST_REQUESTS the monitor enters Broken for brokenStateDelay ms. In guest mode writes are
 * skipped and only Anonymous read requests are sent. sync schedules a run only from Idle.
 */
package com.dradelio.ist.monitor.resource;

import android.os.Handler;
import android.util.Log;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.RequestQueue;
import com.dradelio.ist.model.RequestType;
import com.dradelio.ist.model.response.EmptyResponse;
import com.dradelio.ist.model.response.RawResponse;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.ist.serverfacade.RequestFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.NetworkMgr;
import com.dradelio.libdroid.network.OperationCallback;

public class SyncMonitor implements Monitor {

    private static final String TAG = "SyncMonitor";

    /**
     * Used by sync: minFetchTime moves to the current time only once more than 15 minutes have
     * passed since its current value.
     */
    private static final int RESYNC_DELAY = 1000*15*60; // 15 mins
    private static final int SYNC_TASK_DELAY = 1000*4;  // 4 sc
    /**
     * Counts lost write responses since the last sync() that scheduled a run from Idle; at three,
     * the next performSync enters Broken.
     */
    private static final int MAX_LOST_REQUESTS = 3;
    private static final int BROKEN_STATE_DELAY = 300000; // 5 mins

    public enum MonitorState {
        Idle,
        Syncing,
        Broken
    }

    private Handler handler;
    private RequestQueue requestQueue;
    private MonitorState state = MonitorState.Idle;
    private int lostRequests;
    private int brokenStateDelay = BROKEN_STATE_DELAY;
    private boolean anonymousMode;
    /**
     * Threshold passed to getNextRequestCache. Example: started at t=0, a sync at t=10 min leaves
     * it at 0, while a sync at t=20 min sets it to 20 min.
     */
    private long minFetchTime;

    private final Runnable syncTask = new Runnable() {

        @Override
        public void run() {
            SyncMonitor.this.performSync();
        }
    };

    @Override
    public void start(Handler handler) {
        this.handler = handler;
        minFetchTime = System.currentTimeMillis();

        // Guest mode is read once per start, so an account change is only seen after the next
        // start.
        anonymousMode = SessionCache.INSTANCE.isUsingGuestAccount();

        sync();
    }

    @Override
    public void stop(Handler handler) {
        // With the state set to Idle, request callbacks still in flight will not call performSync
        // again. With a null handler, sync no longer schedules runs.
        state = MonitorState.Idle;
        if (this.handler != null) {
            this.handler.removeCallbacks(syncTask);
            this.handler = null;
            this.requestQueue = null;
        }
    }

    public boolean isSyncing() {
        return state == MonitorState.Syncing;
    }

    public void sync() {
        long now = System.currentTimeMillis();
        if (minFetchTime+RESYNC_DELAY < now) {
            minFetchTime = now;
        }

        // Calls made while Syncing or Broken are ignored. Removing the pending task first
        // collapses repeated calls into one run: sync at t=0 s and again at t=3 s gives a single
        // run at t=7 s.
        if (state == MonitorState.Idle && handler != null) {
            lostRequests = 0;
            handler.removeCallbacks(syncTask);
            handler.postDelayed(syncTask, SYNC_TASK_DELAY);
        }
    }

    public void syncNow() {
        // Unlike sync, this always moves the fetch threshold to now. It still waits
        // SYNC_TASK_DELAY and is still ignored unless the state is Idle.
        minFetchTime = System.currentTimeMillis();
        sync();
    }

    public int getBrokenStateDelay() {
        return brokenStateDelay;
    }

    public void setBrokenStateDelay(int brokenStateDelay) {
        this.brokenStateDelay = brokenStateDelay;
    }

    public MonitorState getState() {
        return state;
    }

    private void performSync() {
        // Set first so that callbacks from requests sent in this run see Syncing and chain the
        // next step.
        state = MonitorState.Syncing;

        if (!NetworkMgr.isUp()) {
            // With no network the loop just stops; the next sync call retries.
            state = MonitorState.Idle;
        }
        else if (lostRequests >= MAX_LOST_REQUESTS) {
            state = MonitorState.Broken;

            Log.w(TAG, "SyncMonitor is in broken state for "+brokenStateDelay+"ms");
            if (handler != null) {
                // This runnable only returns to Idle and does not start a sync, so work resumes at
                // the next sync call. It acts only if the state is still Broken when it fires.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (state == MonitorState.Broken) {
                            state = MonitorState.Idle;
                        }
                    }
                }, brokenStateDelay);
            }
        }
        else {
            if (state != MonitorState.Idle) {
                // Writes come first, and reads start only when no write was popped. Working means
                // a request is in flight and its callback will continue the loop, so only Empty
                // from both jobs sets Idle.
                JobState writeJob = anonymousMode ? JobState.Empty : performWriteJob();
                if (writeJob == JobState.Empty) {
                    JobState readJob = performReadJob();
                    if (readJob == JobState.Empty) {
                        state = MonitorState.Idle;
                    }
                }
            }
        }
    }

    private enum JobState {
        Empty,
        Working
    }

    private JobState performWriteJob() {
        // The queue is reloaded only when missing or drained. A popped entry leaves storage only
        // after a non-lost response, so a lost entry comes back on the next reload.
        if (requestQueue == null || requestQueue.isEmpty()) {
            requestQueue = DatastoreFacade.getRequestQueue();
        }

        final RequestQueue.Entry entry = requestQueue.pop();
        if (entry != null) {
            RequestFacade.execute(entry, new OperationCallback<EmptyResponse>() {

                @Override
                protected void onResponse(EmptyResponse response) {
                    // A lost write still continues the loop. Once three are counted, the chained
                    // performSync switches to Broken.
                    if (response.isLost()) {
                        lostRequests++;
                    }
                    else {
                        DatastoreFacade.removeRequestQueueEntry(entry);
                    }

                    if (state == MonitorState.Syncing) {
                        performSync();
                    }
                }
            });
            return JobState.Working;
        }

        return JobState.Empty;
    }

    private JobState performReadJob() {
        final RequestCache requestCache = DatastoreFacade.getNextRequestCache(minFetchTime);
        if (requestCache != null && requestCache.getEntry() != null) {
            // In guest mode, non-anonymous entries are deleted without being sent, and the loop
            // moves on at once.
            if (!anonymousMode || requestCache.getEntry().getRequestType() == RequestType.Anonymous) {
                RequestFacade.execute(requestCache.getEntry(), new OperationCallback<RawResponse>() {

                    @Override
                    protected void onResponse(RawResponse response) {
                        if (response.isLost()) {
                            // A lost read ends the loop in Idle without counting toward Broken,
                            // and the entry stays stored.
                            state = MonitorState.Idle;
                        }
                        else {
                            // An OK response stores the server body in the cache entry. Any other
                            // answer deletes the entry so it is not retried.
                            if (response.isOk()) {
                                requestCache.setResponseFromServer(response.getResponse());
                                DatastoreFacade.save(requestCache);
                            }
                            else {
                                DatastoreFacade.removeRequestCache(requestCache);
                            }

                            if (state == MonitorState.Syncing) {
                                performSync();
                            }
                        }
                    }
                });
            }
            else {
                DatastoreFacade.removeRequestCache(requestCache);
                if (this.state == MonitorState.Syncing) {
                    // Called directly, so a run of skipped entries is handled within one call
                    // chain.
                    performSync();
                }
            }

            // Returned even after a removal, so that performSync does not overwrite the state the
            // nested call has already set.
            return JobState.Working;
        }

        return JobState.Empty;
    }
}
