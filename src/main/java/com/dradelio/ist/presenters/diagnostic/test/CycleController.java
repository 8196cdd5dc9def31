/*
 * Drives one ball through a single test cycle as a chain of asynchronous device calls: connect,
 * wait 2000 ms, read the status, start a dribbling activity, wait activityLimit seconds on a
 * CountDownTimer, stop dribbling, read the status again, then close the socket. Each callback acts
 * only while isRunnung is true. It records timestamps, state and voltage on the BallSpirit,
 * notifies the delegate and the log sink, and then starts the next step. A failed step instead
 * ends the chain through onUnreachable or onDisconnected. onResume must be called to start the
 * chain; the success path and both failure paths each finish by calling onCompletion.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.os.CountDownTimer;
import android.os.Handler;

import com.lorviria.model.response.EndDribblingActivityResponse;
import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.NotificationTrigger;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.device.result.DeviceConnectionResult;
import com.dradelio.ist.model.type.BallSpiritState;
import com.dradelio.ist.model.type.DisconnectionMethod;
import com.dradelio.libdroid.controller.Controller;

/**
 * Advances a Device through a connect, dribble for a short time, disconnect
 * cycle.
 */
public class CycleController implements Controller {

	// @formatter:off
	/**
	 * Controller delegate.
	 *
	 */
	public static interface Delegate {
		
		/**
		 * Signals that the view should be updated
		 */
		void update();

		/**
		 * Signals the completion of an entire cycle (on success or failure).
		 */
		void onCompletion();
	}

	
	// ==========================================================================================
	//                    Attributes
	// ==========================================================================================
	private final BallSpirit ballSpirit;
	/**
	 * Dribbling duration in seconds; setupTimer multiplies it by 1000 in int arithmetic, so 90
	 * gives a 90000 ms timer, and the value must stay below Integer.MAX_VALUE / 1000 for that
	 * product not to overflow.
	 */
	private final int activityLimit;
	private final DisconnectionMethod disconnectionMethod;

	/**
	 * Not final because onPause clears it for the duration of its own disconnect and then restores
	 * it; every use checks for null.
	 */
	private Delegate delegate;
	/**
	 * Cleared and restored by onPause together with delegate, so that its disconnect writes
	 * nothing to the log.
	 */
	private LogSink logSink;
	private CountDownTimer timer;
	/**
	 * Gate for every asynchronous callback: it is set in onResume and cleared in onPause, so
	 * responses or timer ends arriving after a pause are ignored and the chain stops there.
	 */
	private boolean isRunnung;
	/**
	 * A single Handler shared by all instances, bound to the looper of the thread that first loads
	 * this class. onPause removes this instance's pending status post.
	 */
	static private Handler handler = new Handler();
	/**
	 * Holds the most recent delayed status request so that onPause can remove it from the shared
	 * handler before it runs.
	 */
	private Runnable statusRunnable;
	
	
	
	// @formatter:on
	
	/**
	 * Constructor.
	 * 
	 * @param ballSpirit
	 * 		the ball to cycle
	 * @param delegate
	 * 		notified on updates and on completion
	 * @param logSink
	 * 		callback when a message has been logged
	 * @param disconnectionMethod
	 * 		determine how the Disconnection process will occur
	 * @param activityLimit
	 * 		the limit to apply to the activity
	 */
	public CycleController(
			BallSpirit ballSpirit, 
			Delegate delegate,
			LogSink logSink, 
			DisconnectionMethod disconnectionMethod,
			int activityLimit) {
		this.ballSpirit = ballSpirit;
		this.delegate = delegate;
		this.logSink = logSink;
		this.disconnectionMethod = disconnectionMethod;
		this.activityLimit = activityLimit;
	}

	
	@Override
	public void onStart() {
	}


	@Override
	public void onResume() {
		// Must be set before connect, because the connection callback checks it and would
		// otherwise drop the result.
		this.isRunnung = true;
		this.connect();
	}

	
	@Override
	public void onStop() {
	}


	@Override
	public void onPause() {
		// The delegate and log sink are removed during the disconnect below so that it neither
		// updates the view, logs "cycle completed", nor signals onCompletion. In
		// LifeCycleController, onCompletion would start the next ball's cycle. Both references are
		// restored afterwards.
		final Delegate pausedDelegate = this.delegate;
		final LogSink pausedLogSink = this.logSink;
		this.logSink = null;
		this.delegate = null;
		this.isRunnung = false;
		// The timer is null until dribbling has started, and stays null if onPause comes earlier.
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.statusRunnable != null) {
			handler.removeCallbacks(this.statusRunnable);
		}
		// Even when paused mid-cycle, the socket is closed with the configured method and the ball
		// is left Available.
		this.disconnect();
		this.delegate = pausedDelegate;
		this.logSink = pausedLogSink;
	}


	@Override
	public void onDestroy() {
	}


	/**
	 * Connect to the ball.
	 */
	private void connect() {
		DeviceFacade.connect(this.ballSpirit.getDevice(), new DeviceFacade.Callback<DeviceConnectionResult>() {
			@Override
			public void onResult(DeviceConnectionResult result) {
				// A result that arrives after onPause is dropped, so the cycle takes no further
				// step.
				if (isRunnung) {
					if (result.isOk()) {
						final long currentTimeStamp = System.currentTimeMillis();
						final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
							.append(": Device ").append(ballSpirit.getDevice().getName())
							.append(" connected");
						
						// The connection time and the last-seen time are set to the same
						// timestamp.
						ballSpirit.setBallSpiritState(BallSpiritState.Connected);
						ballSpirit.setLastTimeConnected(currentTimeStamp);
						ballSpirit.setLastTimeSeen(currentTimeStamp);
						
						if (delegate != null) {
							delegate.update();
						}
						
						if (logSink != null) {
							logSink.onLogMessage(builder.toString());
						}
						
						// The first status request is sent 2000 ms after the connection succeeds.
						// A post still pending at onPause is removed there.
						statusRunnable = new Runnable() {
							@Override
							public void run() {
								getStatusBeforeDribbling();
							}
						};
						// The status request runs 2000 ms later on the shared handler's looper,
						// not inside this callback.
						handler.postDelayed(statusRunnable, 2000);
					}
					else {
						// A failed connection marks the ball Unreachable. LifeCycleController
						// counts rounds in which every ball ends this way.
						onUnreachable();
					}
				}
			}
		});
	}


	private void getStatusBeforeDribbling() {
		DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
			@Override
			protected void onResponse(GetStatusResponse response) {
				if (isRunnung) {
					// Only an OK status advances the cycle. Any other status ends it with that
					// status name as the issue, and a null response ends it with a separate
					// message.
					if (response != null && response.getStatus() == ResponseStatus.OK) {
						final long currentTimeStamp = System.currentTimeMillis();
						final int batteryVoltage = response.getBatteryVoltage();
						final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
							.append(": Device ").append(ballSpirit.getDevice().getName())
							.append(" voltage before dribbling: ").append(batteryVoltage).append("mV");
						
						ballSpirit.setLastTimeSeen(currentTimeStamp);
						ballSpirit.setLastVoltage(batteryVoltage);
						
						if (delegate != null) {
							delegate.update();
						}
						
						if (logSink != null) {
							logSink.onLogMessage(builder.toString());
						}
						
						// Dribbling starts only after the starting voltage has been recorded.
						startDribbling();
					}
					else if (response != null)
					{
						onDisconnected("Can't get voltage before dribbling: " + response.getStatus().name());
					}
					else
					{
						onDisconnected("Can't get voltage before dribbling: response is null");
					}
				}
			}
		});
	}


	/**
	 * Start dribbling.
	 */
	private void startDribbling() {
		// The activity is requested on a time basis with 10 * 60 * 1000 = 600000 as the limit
		// argument. In this class the stop request is sent by the timer from setupTimer after
		// activityLimit seconds.
		DeviceFacade.startDribblingActivity(
			ActivityLimitBasis.Time, 
			NotificationTrigger.Time, 
			10 * 60 * 1000, 
			2000, 
			200, 
			1, 
			new DeviceResponseCallback<StartDribblingActivityResponse>() {
				@Override
				protected void onResponse(StartDribblingActivityResponse response) {
					if (isRunnung) {
						if (response != null && response.getStatus() == ResponseStatus.OK) {
							final long currentTimeStamp = System.currentTimeMillis();
							final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
								.append(": Device ").append(ballSpirit.getDevice().getName())
								.append(" started dribbling");
							
							ballSpirit.setLastTimeSeen(currentTimeStamp);
							
							if (delegate != null) {
								delegate.update();
							}
							
							if (logSink != null) {
								logSink.onLogMessage(builder.toString());
							}
							
							// The local timer starts only once the device has confirmed the start,
							// so the measured duration excludes the request round trip.
							setupTimer();
						}
						else if (response != null)
						{
							onDisconnected("Can't start dribbling: " + response.getStatus().name());
						}
						else
						{
							onDisconnected("Can't start dribbling: response is null");
						}
					}
				} 
			}
		);
	}
	
	
	private void setupTimer() {
		// The tick interval is one minute, but onTick is empty, so only onFinish matters. For
		// example, activityLimit 90 fires onFinish after 90000 ms.
		this.timer = new CountDownTimer(this.activityLimit * 1000, 1 * 60 * 1000) {
			@Override
			public void onFinish() {
				// onPause also cancels the timer. This check covers a finish that is already
				// queued.
				if (isRunnung) {
					stopDribbling();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}

		};
		
		this.timer.start();
	}


	/**
	 * Stop dribbling.
	 */
	private void stopDribbling() {
		DeviceFacade.stopDribblingActivity(
			new DeviceResponseCallback<EndDribblingActivityResponse>() {
				@Override
				protected void onResponse(EndDribblingActivityResponse response) {
					if (isRunnung) {
						// Unlike the other steps, InProgress is accepted here as well as OK, and
						// both are treated as a successful stop.
						if (response != null && (response.getStatus() == ResponseStatus.OK || response.getStatus() == ResponseStatus.InProgress)) {
							final long currentTimeStamp = System.currentTimeMillis();
							final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
								.append(": Device ").append(ballSpirit.getDevice().getName())
								.append(" stopped dribbling");
							
							ballSpirit.setLastTimeSeen(currentTimeStamp);
							
							if (delegate != null) {
								delegate.update();
							}
							
							if (logSink != null) {
								logSink.onLogMessage(builder.toString());
							}
							
							getStatusAfterDribbling();
						}
						else if (response != null)
						{
							onDisconnected("Can't stop dribbling: " + response.getStatus().name());
						}
						else
						{
							onDisconnected("Can't stop dribbling: response is null");
						}
					}
				} 
			}
		);
	}
	
	
	private void getStatusAfterDribbling() {
		DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
			@Override
			protected void onResponse(GetStatusResponse response) {
				if (isRunnung) {
					if (response != null && response.getStatus() == ResponseStatus.OK) {
						final long currentTimeStamp = System.currentTimeMillis();
						final int batteryVoltage = response.getBatteryVoltage();
						final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
							.append(": Device ").append(ballSpirit.getDevice().getName())
							.append(" voltage after dribbling: ").append(batteryVoltage).append("mV");
						
						ballSpirit.setLastTimeSeen(currentTimeStamp);
						ballSpirit.setLastVoltage(batteryVoltage);
						
						if (delegate != null) {
							delegate.update();
						}
						
						if (logSink != null) {
							logSink.onLogMessage(builder.toString());
						}
						
						// The successful end of the chain: disconnect closes the socket and
						// reports completion.
						disconnect();
					}
					else if (response != null)
					{
						onDisconnected("Can't get voltage after dribbling: " + response.getStatus().name());
					}
					else
					{
						onDisconnected("Can't get voltage after dribbling: response is null");
					}
				}
			}
		});
	}


	/**
	 * Disconnect from the ball.
	 */
	private void disconnect() {
		// The timestamp is taken before the socket is closed, so the "cycle completed" line
		// carries the time the closing began.
		final long currentTimeStamp = System.currentTimeMillis();
		final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
			.append(": Device ").append(this.ballSpirit.getDevice().getName()).append(" cycle completed");
		
		// Uses the configured disconnection method, whereas the failure path in onDisconnected
		// always calls closeRawSocket.
		DeviceFacade.closeSocket(this.disconnectionMethod);
		
		// Leaves the ball Available. LifeCycleController.onResume turns Available balls back to
		// Disconnected so that they must be found again.
		this.ballSpirit.setBallSpiritState(BallSpiritState.Available);
		
		if (this.delegate != null) {
			this.delegate.update();
		}
		
		if (this.logSink != null) {
			this.logSink.onLogMessage(builder.toString());
		}
		
		this.onCompletion();
	}


	/**
	 * Set the ball state to Unreachable
	 */
	private void onUnreachable() {
		final long currentTimeStamp = System.currentTimeMillis();
		final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
			.append(": Device ").append(this.ballSpirit.getDevice().getName()).append(" unreachable");
		
		// This is the only place a ball becomes Unreachable, and
		// LifeCycleController.isTestCompleted counts that state.
		this.ballSpirit.setBallSpiritState(BallSpiritState.Unreachable);
		
		if (this.delegate != null) {
			this.delegate.update();
		}
		
		if (this.logSink != null) {
			this.logSink.onLogMessage(builder.toString());
		}
		
		this.onCompletion();
	}


	private void onDisconnected(final String lastIssue) {
		final long currentTimeStamp = System.currentTimeMillis();
		final StringBuilder builder = new StringBuilder(Long.toString(currentTimeStamp))
			.append(": Device ").append(this.ballSpirit.getDevice().getName()).append(" disconnected");
		
		this.ballSpirit.setBallSpiritState(BallSpiritState.Disconnected);
		// Takes a second clock reading, so the issue time can differ slightly from the timestamp
		// in the log line built above.
		this.ballSpirit.setLastTimeIssueLogged(System.currentTimeMillis());
		this.ballSpirit.setLastIssue(lastIssue);
		
		if (this.delegate != null) {
			this.delegate.update();
		}
		
		if (this.logSink != null) {
			this.logSink.onLogMessage(builder.toString());
		}
		
		// Failures close the raw socket regardless of disconnectionMethod before completion is
		// signalled.
		DeviceFacade.closeRawSocket();
		this.onCompletion();
	}

	/**
	 * The delegate is null only during onPause's disconnect, so the paused disconnect signals
	 * nothing.
	 */
	private void onCompletion() {
		if (this.delegate != null) {
			this.delegate.onCompletion();
		}
	}
}
