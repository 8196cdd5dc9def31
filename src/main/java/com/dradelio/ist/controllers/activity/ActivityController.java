/*
 * Abstract base that runs one device-backed training activity and relays its records to a Delegate
 * and an optional coach. start() registers for device events, shows a progress dialog and calls
 * the subclass's onStart. The subclass passes the device reply to onStartResponse, which marks the
 * controller Running, stores the activity id and, after a 700 ms delay, opens the ready screen.
 * Notifications whose record id matches are forwarded, and the last one, or a stop response that
 * is not InProgress, ends the activity. abort or a cancelled ready screen cancels it instead. Both
 * endings clear the keep-screen-on flag, return to Idle and unregister this handler.
 */
package com.dradelio.ist.controllers.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.AbstractStartActivityResponse;
import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.response.notification.DribblingActivityRecordNotification;
import com.lorviria.model.response.notification.ShootingActivityRecordNotification;
import com.lorviria.model.type.DspAlgorithm;
import com.lorviria.model.type.ResponseStatus;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.R;
import com.dradelio.ist.activities.ReadyActivity;
import com.dradelio.ist.decorator.coach.CoachDecorator;
import com.dradelio.ist.decorator.coach.CoachDecoratorFactory;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.ActivityIdChangedEvent;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.glassfacade.GlassFacade;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.activity.ActivityResultObserver;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;

import java.util.List;

public abstract class ActivityController implements EventHandler, ActivityResultObserver {
	// --------------------------
	// Constants
	// --------------------------
	private static final long DELAY_INITIALIZATION = 700;
	
	
	// --------------------------
	// Members
	// --------------------------
	private final Activity activity;
	private final Delegate delegate;
	private final DrillData drillData;
	private final Player player;
	private final CoachDecorator coach;
	/**
	 * Created with no looper argument, so delayed runnables run on the thread that built the
	 * controller.
	 */
	private final Handler handler = new Handler();
	/**
	 * Becomes Running only in onStartResponse. onStopResponse and the end-of-notification check
	 * act only while Running.
	 */
	private State state;
	/**
	 * Compared with each record's activity id to drop data from other activities. It is 0 until
	 * the first start response.
	 */
	private long activityId;
	/**
	 * Passed to the ready screen and used in onActivityTick to derive the time already spent.
	 */
	private int activityLimit;
	private ProgressDialog dlgProgress;
	private ShootingDistance shootingDistance;
	private ShootingAlgorithmType shootingAlgorithmType = ShootingAlgorithmType.UsingPass;
	private boolean skippable = false;
	/**
	 * Keeps a device restart from opening a second ready screen. It is cleared only when the ready
	 * screen returns a result.
	 */
	private boolean readyActivityStarted;
	
	
	// --------------------------
	// Types
	// --------------------------
	public static interface Delegate {
		void onActivityStarted();
		
		void onActivityTick(long secondsRemaining);
		
		void onActivityEnded();
		
		void onActivityCanceled();
		
		void onDribblingRecord(DribblingRecord record);
		
		void onShootingRecord(ShootingRecord record);
	}
	
	
	private static enum State {
		Idle,
		Running,
	}
	
	
	// --------------------------
	// Constructors
	// --------------------------
	public ActivityController(Activity activity, Delegate delegate, DrillData drillData, Player player) {
		this.activity = activity;
		this.delegate = delegate;
		this.drillData = drillData;
		this.player = player;
		this.coach = CoachDecoratorFactory.create(drillData, player);
		
		this.state = State.Idle;
	}
	
	
	// --------------------------
	// Protected abstract methods
	// --------------------------
	protected abstract void onStart();
	
	protected abstract void onStop();
	
	
	// --------------------------
	// Protected methods
	// --------------------------
	protected DrillData getDrillData() {
		return drillData;
	}
	
	
	// --------------------------
	// Public methods
	// --------------------------
	public void start() {
		EventBus.registerEventHandler("event_device_notification", this);
		EventBus.registerEventHandler("event_user_activity_started", this);
		EventBus.registerEventHandler("event_device_connected", this);
		
		showProgress(activity.getString(R.string.controllerActivity_initDevice));
		
		onStart();
	}
	
	/**
	 * Only asks the subclass to stop. The activity actually ends later in onStopResponse or on the
	 * last notification. When Idle, it does nothing.
	 */
	public void stop() {
		if (isActivityRunning())
			onStop();
	}
	
	/**
	 * state is set to Idle before onStop, so a later onStopResponse sees Idle and does not also
	 * call onActivityEnded. The activity is then reported as canceled.
	 */
	public void abort() {
		if (isActivityRunning()) {
			state = State.Idle;
			onStop();
			onActivityCanceled();
		}
	}
	
	/**
	 * A video starting pauses the run by going Idle and stopping the device. When it stops,
	 * onStart runs again; the ready screen is not reopened, and a new activity id is announced
	 * through ActivityIdChangedEvent.
	 */
	@Override
	public void handle(Event event) {
		if (event.is("event_device_notification")) {
			DeviceNotificationEvent e = (DeviceNotificationEvent)event;
			onNotification(e.getNotification());
		} else if (event.is("event_user_activity_started")) {
			onActivityStarted();
		} else if (event.is("event_device_connected")) {
			onDeviceConnected();
		} else if (event.is("event_video_activity_started")) {
			state = State.Idle;
			onStop();
		} else if (event.is("event_video_activity_stopped")) {
			onStart();
		}
	}
	
	/**
	 * Restarts only when the device reports no running algorithm, meaning a null or empty DSP list
	 * or Idle as its first entry. A null response does nothing.
	 */
	private void onDeviceConnected() {
		// Get status from device
		DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
			@Override
			protected void onResponse(GetStatusResponse response) {
				if (response != null) {
					List<DspAlgorithm> dspState = response.getDspState();
					if (dspState == null || dspState.isEmpty() || dspState.get(0) == DspAlgorithm.Idle)
						restartActivity();
				}
			}
		});
	}
	
	private void restartActivity() {
		onStart();
	}
	
	public long getActivityId() { 
		return activityId;
	}
	
	public int getActivityLimit() {
		return activityLimit;
	}
	
	public void setActivityLimit(int activityLimit) {
		this.activityLimit = activityLimit;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public ShootingDistance getShootingDistance() {
		return shootingDistance;
	}
	
	public void setShootingDistance(ShootingDistance shootingDistance) {
		this.shootingDistance = shootingDistance;
	}
	
	public ShootingAlgorithmType getShootingAlgorithmType() {
		return shootingAlgorithmType;
	}
	
	public void setShootingAlgorithmType(ShootingAlgorithmType shootingAlgorithmType) {
		this.shootingAlgorithmType = shootingAlgorithmType;
	}
	
	public boolean isSkippable() {
		return skippable;
	}
	
	public void setSkippable(boolean skippable) {
		this.skippable = skippable;
	}
	
	public boolean isActivityRunning() {
		return state == State.Running;
	}
	
	
	/**
	 * After the ready screen closes, video events are no longer handled. RESULT_CANCELED aborts,
	 * which has no effect unless the activity is Running.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code of the ready screen
		if (requestCode == 34785983) {
			// Unregister for activity events
			readyActivityStarted = false;
			EventBus.unregisterEventHandler(this, "event_video_activity_started");
			EventBus.unregisterEventHandler(this, "event_video_activity_stopped");
			
			// Abort the activity if we don't get a positive result
			if (resultCode == Activity.RESULT_CANCELED)
				abort();
		}
	}
	
	
	/**
	 * Running is set first even on failure, because abort in the else branch acts only when
	 * isActivityRunning is true. The delayed runnable checks again, since the activity may have
	 * ended or been aborted during the 700 ms. The progress dialog is dismissed either way.
	 */
	protected void onStartResponse(AbstractStartActivityResponse response) {
		state = State.Running;
		
		if (response != null && response.getStatus() == ResponseStatus.OK) {
			drillData.setBallIds(DeviceFacade.getActiveBallIds());
			
			// If we've already started the Ready Activity, but the device has sent us a different activity ID, then let's go ahead and tell them about it
			if (readyActivityStarted && (activityId != response.getActivityId()))
				EventBus.fire(ActivityIdChangedEvent.activityIdChanged(activityId, response.getActivityId()));
			
			// Set activity ID
			activityId = response.getActivityId();
			
			// Call ready after a short delay
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					if (isActivityRunning())
						onActivityReady();
				}
			}, DELAY_INITIALIZATION);
		} else {
			dismissProgress();
			abort();
			showError(activity.getString(R.string.controllerActivity_errorStarting));
		}
	}
	
	/**
	 * A null response counts as Timeout, which ends the activity. InProgress keeps it running
	 * until the last notification arrives.
	 */
	protected void onStopResponse(AbstractResponse response) {
		if (state == State.Running) {
			ResponseStatus status = ResponseStatus.Timeout;
			if (response != null)
				status = response.getStatus();
			
			if (status != ResponseStatus.InProgress) {
				// End the activity now
				onActivityEnded();
			}
		}
	}

	/**
	 * Records with another activity id are ignored entirely. A matching record flagged as last is
	 * not forwarded to the coach or delegate. It only ends the activity, and only while Running.
	 */
	protected void onNotification(AbstractNotification notification) {
		// If the activity identifiers match, then send the data up to the presenter
		boolean processNotification = false;
		if (notification instanceof DribblingActivityRecordNotification) {
			DribblingActivityRecordNotification n = (DribblingActivityRecordNotification)notification;
			DribblingRecord record = n.getRecord();
			if (record.getActivityId() == activityId) {
				processNotification = true;
				if (!record.isLastNotification())
					onDribblingRecord(record);
			}
		} else if (notification instanceof ShootingActivityRecordNotification) {
			ShootingActivityRecordNotification n = (ShootingActivityRecordNotification)notification;
			ShootingRecord record = n.getRecord();
			if (record.getActivityId() == activityId) {
				processNotification = true;
				if (!record.isLastNotification())
					onShootingRecord(record);
			}
		}
		
		if (processNotification && notification.isLastNotification() && state == State.Running) {
			// End the activity if we get the last notification from the device
			onActivityEnded();
		}
	}
	
	/**
	 * The coach sees the record before the UI does.
	 */
	protected void onDribblingRecord(DribblingRecord record) {
		if (coach != null)
			coach.onDribblingRecord(record);
		
		// Update UI
		delegate.onDribblingRecord(record);
	}
	
	/**
	 * Goes to the coach, then the UI, then Google Glass.
	 */
	protected void onShootingRecord(ShootingRecord record) {
		if (coach != null)
			coach.onShootingRecord(record);
		
		// Update UI
		delegate.onShootingRecord(record);
		
		// Update Google Glass
		GlassFacade.onShootingRecord(record);
	}
	
	/**
	 * Video start and stop events are handled only while the ready screen is open. The skippable
	 * variant is not given shootingAlgorithmType.
	 */
	protected void onActivityReady() {
		// Keep the screen on while we're playing
		acquireWakeLock();
		
		// Open ready screen
		if (!readyActivityStarted) {
			readyActivityStarted = true;
			EventBus.registerEventHandler("event_video_activity_started", this);
			EventBus.registerEventHandler("event_video_activity_stopped", this);
			if (isSkippable())
				ReadyActivity.showWithSkipPlayer(activity, activityId, player, drillData, activityLimit);
			else
				ReadyActivity.show(activity, activityId, player, drillData, activityLimit, shootingAlgorithmType);
		}
	}
	
	protected void onActivityStarted() {
		delegate.onActivityStarted();
	}
	
	/**
	 * Unlike a cancel, a normal end also fires CoachEvent.stop for this drill and player.
	 */
	protected void onActivityEnded() {
		releaseWakeLock();
		
		state = State.Idle;
		EventBus.fire(CoachEvent.stop(getDrillData(), getPlayer()));
		EventBus.unregisterEventHandler(this);
		
		delegate.onActivityEnded();
	}
	
	protected void onActivityCanceled() {
		releaseWakeLock();
		
		state = State.Idle;
		EventBus.unregisterEventHandler(this);
		
		delegate.onActivityCanceled();
	}
	
	/**
	 * The coach gets both remaining and elapsed time. For example, a limit of 60 with 45 left
	 * gives 15 elapsed.
	 */
	protected void onActivityTick(long activityLimitLeft) {
		// Update coach
		if (coach != null)
			coach.onActivityTick(activityLimitLeft, getActivityLimit() - activityLimitLeft);
		
		// Update UI
		delegate.onActivityTick(activityLimitLeft);
	}
	
	protected void showError(String message) {
		PagePresenter.showError(activity, message);
	}
	
	/**
	 * Any open dialog is dismissed first, so at most one is held. If showing fails, the exception
	 * is ignored and dlgProgress stays null.
	 */
	protected void showProgress(String message) {
		try {
			dismissProgress();
			dlgProgress = ProgressDialog.show(activity, "", message, true);
		} catch (Exception e) {
			// Ignore
		}
	}
	
	/**
	 * dlgProgress is cleared even when dismiss throws.
	 */
	protected void dismissProgress() {
		if (dlgProgress != null)
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				// Ignore
			}
		dlgProgress = null;
	}
	
	
	// --------------------------
	// Helper methods
	// --------------------------
	private void acquireWakeLock() {
		Window window = activity.getWindow();
		D.ASSERT(window != null);
		if (window != null)
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void releaseWakeLock() {
		Window window = activity.getWindow();
		D.ASSERT(window != null);
		if (window != null)
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	public abstract TrainingType getTrainingType();
}
