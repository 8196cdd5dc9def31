/*
 * Shows the sync monitor's state and how many items wait in the upload queue, refreshing them on a
 * heartbeat. The upload button starts a sync if none is running. It then polls once a second until
 * the queue drains or the monitor reports Broken. A progress dialog covers the upload and is
 * replaced by a result message. Leaving the page stops both the heartbeat and any pending poll.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.RequestQueue;
import com.dradelio.ist.monitor.Heartbeat;
import com.dradelio.ist.monitor.resource.SyncMonitor;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class DeviceValidatorUploadResultsPagePresenter extends PagePresenter implements View.OnClickListener {

	@UiField
	private FrameLayout frmHeader;

	@UiField
    private TextView txtState;

    @UiField
    private TextView txtNbrOfItems;

    @UiField
    private Button btnUpload;

    /**
     * Drives the periodic info refresh; it is kept apart from uploadHandler so that clearing
     * pending polls leaves the heartbeat alone.
     */
    private final Handler UIHandler = new Handler();

    /**
     * Holds only the delayed Upload polls, so aboutToLeave can cancel them all with one
     * removeCallbacksAndMessages(null).
     */
    private final Handler uploadHandler = new Handler();

    private ProgressDialog dlgProgress;

    private final InfoUpdateHeartbeat infoUpdateHeartbeat;

    public DeviceValidatorUploadResultsPagePresenter(Context context) {

        super(context, R.layout.page_device_validator_upload);

        this.infoUpdateHeartbeat = new InfoUpdateHeartbeat();

        this.frmHeader.addView(new SimpleDeviceValidatorHeaderPresenter(context,
				getContext().getString(R.string.activityDeviceValidator_uploadResults))
					.getView());

        this.btnUpload.setOnClickListener(this);

        // Disabled until the first refresh finds an idle monitor and a non-empty queue.
        this.btnUpload.setEnabled(false);

        this.infoUpdateHeartbeat.start(UIHandler);
    }

    @Override
	public void onClick(View v) {

    	if (v == btnUpload) {
    		onUploadClicked();
    	}
    }

    @Override
    public void aboutToLeave() {

        // Stopped before leaving so neither a refresh tick nor a pending poll touches views after
        // the page is gone.
        infoUpdateHeartbeat.stop();

        uploadHandler.removeCallbacksAndMessages(null);
        dismissProgress();

        super.aboutToLeave();
    }

    private void refreshUI() {

        final SyncMonitor monitor = ServicesHolder.getSyncMonitor();
        final RequestQueue sessionUploadQueue = DatastoreFacade.getRequestQueue();

        if (sessionUploadQueue != null) {
        	txtNbrOfItems.setText(Integer.toString(sessionUploadQueue.size()));
            // Upload is possible only while the monitor is Idle and at least one item is queued.
            // This is recomputed on every tick, which can undo the disabling done in
            // onUploadClicked.
            btnUpload.setEnabled(monitor.getState() == SyncMonitor.MonitorState.Idle && sessionUploadQueue.size() > 0);
        }

        txtState.setText(monitor.getState().toString());
    }

    private void onUploadClicked() {

        final SyncMonitor monitor = ServicesHolder.getSyncMonitor();

        btnUpload.setEnabled(false);

        showProgress(getContext().getString(R.string.activityDeviceValidator_uploading));

        if(null != monitor) {

        	// A sync already in progress is not started twice; the click then only starts the
        	// polling.
        	if(!monitor.isSyncing()) {

                monitor.sync();
        	}

        	Upload();
        }
    }

    /**
     * Each pass refreshes the info, then either schedules itself again 1000 ms later or ends the
     * upload. It ends with "uploaded" when the queue is empty, and with a failure message when the
     * monitor is Broken or no queue exists.
     */
    private void Upload() {

        final SyncMonitor monitor = ServicesHolder.getSyncMonitor();
        final RequestQueue sessionUploadQueue = DatastoreFacade.getRequestQueue();

        refreshUI();

        if(null != sessionUploadQueue) {

            if((sessionUploadQueue.size() > 0) &&
            		(monitor.getState() != SyncMonitor.MonitorState.Broken)) {

            	uploadHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                    	Upload();
                    }

                }, 1000);
            }
            else {

                dismissProgress();

                if (monitor.getState() == SyncMonitor.MonitorState.Broken) {
                	showError(getContext().getString(R.string.activityDeviceValidator_uploadFailed));
                } else {
                	showError(getContext().getString(R.string.activityDeviceValidator_uploaded));
                }
            }
        }
        else {

            dismissProgress();
            // Only the missing-queue case re-enables the button directly; in the other cases the
            // next refresh decides.
            btnUpload.setEnabled(true);
            showError(getContext().getString(R.string.activityDeviceValidator_uploadFailed));
        }
    }

    /**
     * Calls refreshUI on every tick; the base class is given 1000 as its interval.
     */
    private class InfoUpdateHeartbeat extends Heartbeat {

        public InfoUpdateHeartbeat() {
            super(1000);
        }

        @Override
        public void onTick() {

            refreshUI();
        }
    }

    protected void showProgress(String message) {
        try {
            // Any previous dialog is closed first, so at most one progress dialog is referenced at
            // a time.
            dismissProgress();

            // The dialog is indeterminate and has an empty title. If showing it throws, the
            // exception is ignored and no dialog is shown.
            dlgProgress =
                ProgressDialog.show(getContext(), "",
                   message,
                   true);
        }
        catch (Exception ex) {
        }
    }

    protected void dismissProgress() {
        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            }
            catch (Exception e) { }
        }
        // Cleared in every case, so a later call never dismisses the same dialog again.
        dlgProgress = null;
    }
}
