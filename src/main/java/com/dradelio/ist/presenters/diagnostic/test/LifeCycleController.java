package com.dradelio.ist.presenters.diagnostic.test;

import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.BallSpiritState;
import com.dradelio.ist.model.type.DisconnectionMethod;
import com.dradelio.ist.presenters.connection.DeviceEnumerator;
import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.core.CoreSettings;

import java.io.File;
import java.util.ArrayList;

// @formatter:off
/**
 * Advances a set of Devices through a connect, dribble for a short time, 
 * disconnect cycle.
 */
public class LifeCycleController implements Controller, LogSink, CycleController.Delegate, DeviceEnumerator.Delegate {

	/**
	 * Interface to be implemented for receiving notification when tests are completed.
	 *
	 */
	public static interface Delegate {

		/**
		 * Signals that the view should be updated
		 */
		void update();

		/**
		 * Signal the completion of the test.
		 */
		void onTestCompleted();
	}

	
	// ==========================================================================================
	//                    Attributes
	// ==========================================================================================
	private final DeviceEnumerator deviceEnumerator = new DeviceEnumerator(this);
	
	private final LogSink logSink;
	private final LogWriter logWriter;
	private final ArrayList<BallSpirit> ballSpirits;
	private final DisconnectionMethod disconnectionMethod;
	private final int activityLimit;
	private final int retriesLimit;
	private final Delegate delegate;

	private CycleController cycleController;
	
	/**
	 * Starts at -1 so that the first processNext picks ball 0.
	 */
	private int index = -1;
	/**
	 * Counts consecutive full rounds in which every ball was Unreachable.
	 */
	private int counterAllUnreachable = 0;
	/**
	 * Counts balls seen by discovery. A ball already Available is skipped, so a repeated discovery
	 * is not counted twice.
	 */
	private int counterDevice = 0;
	private boolean allBallsAreFound = false;
	
	// @formatter:on


	/**
	 * 
	 * Constructor
	 * @param logSink
	 * @param delegate
	 * @param ballSpirits
	 * @param disconnectionMethod
	 * @param activityLimit
	 * @param retriesLimit
	 */
	public LifeCycleController(
			LogSink logSink,
			Delegate delegate,
			ArrayList<BallSpirit> ballSpirits,
			DisconnectionMethod disconnectionMethod,
			int activityLimit, 
			int retriesLimit) {
		this.logSink = logSink;
		this.ballSpirits = ballSpirits;
		this.delegate = delegate;
		this.disconnectionMethod = disconnectionMethod;
		this.activityLimit = activityLimit;
		this.retriesLimit = retriesLimit;

		this.logWriter = new LogWriter();
	}

	
	@Override
	public void onStart() {
	}


	@Override
	public void onStop() {
	}

	
	@Override
	public void onResume() {
		// With an empty list no file is opened and discovery never starts.
		if (!this.ballSpirits.isEmpty()) {
			this.logWriter.openDataFile();
			this.counterDevice = 0;
			this.allBallsAreFound = false;
			// Balls left Available by the last run must be found again to be counted.
			for (final BallSpirit ballSpirit : ballSpirits) {
				if (ballSpirit.getBallSpiritState() == BallSpiritState.Available)
					ballSpirit.setBallSpiritState(BallSpiritState.Disconnected);
			}
			this.waitForBalls();
		}
	}


	@Override
	public void onPause() {
		// Pausing the running cycle also suppresses its onCompletion, so no further cycle is
		// started.
		if (this.cycleController != null) {
			this.cycleController.onPause();
		}

		// Logged before closeDataFile so that the line still reaches the file.
		this.onLogMessage(Long.toString(System.currentTimeMillis()) + ": Test completed" );
		this.logWriter.closeDataFile();

		this.delegate.onTestCompleted();
		
		if (this.deviceEnumerator.isDiscovering())
			this.deviceEnumerator.stopDiscovery();
	}

	
	@Override
	public void onDestroy() {
	}


	@Override
	public void onLogMessage(String message) {
		this.logSink.onLogMessage(message);
		this.logWriter.onLogMessage(message);
	}

	
	@Override
	public void update() {
		this.delegate.update();
	}
	

	@Override
	public void onCompletion() {
		this.cycleController = null; //Explicitly mark the previous cycle 
		//  controller for deletion so that memory can be freed.
		this.processNext();
	}

	@Override
	public void onDeviceFound(final Device device) {
		for (final BallSpirit ballSpirit : ballSpirits) {
			if (device.compareTo(ballSpirit.getDevice()) == 0 &&
					ballSpirit.getBallSpiritState() != BallSpiritState.Available) {
				ballSpirit.setBallSpiritState(BallSpiritState.Available);
				ballSpirit.setLastTimeSeen(System.currentTimeMillis());
				this.delegate.update();
				counterDevice++;

				// Cycling starts only once every listed ball has been seen at least once.
				// Discovery is stopped first.
				if (counterDevice == this.ballSpirits.size()) {
					allBallsAreFound = true;
					this.deviceEnumerator.stopDiscovery();
					this.processNext();
				}
			}
		}
	}
	
	@Override
	public void onDiscoveryCompleted(final DeviceEnumerator.Status status) {
		// Discovery is restarted after each pass until all balls are found.
		if (!allBallsAreFound)
			this.deviceEnumerator.startDiscovery();
	}

	/**
	 * Get the data file.
	 * @return the file
	 */
	public File getLogFile() {
		return logWriter.getDataFile();
	}

	
	// ==========================================================================================
	//                    Private Methods
	// ==========================================================================================

	/**
	 * Creates a cycle controller annd get down to business.
	 */
	private void processNext() {
		// Round-robin over the balls, wrapping to 0 after the last one.
		this.index = this.index + 1;

		// Check if finished
		if (this.index >= this.ballSpirits.size()) {
			// Checked only at the end of a round, after each ball has had one cycle.
			if (this.isTestCompleted()) {
				this.delegate.onTestCompleted();
				this.onLogMessage(Long.toString(System.currentTimeMillis()) + ": Test completed" );
				
				return;
			}
			
			this.index = 0;
		}

		this.cycleController = new CycleController(
				this.ballSpirits.get(this.index), 
				this, this, this.disconnectionMethod,
				this.activityLimit);
		this.cycleController.onResume();
	}
	
	/**
	 * The test is completed once all balls have been unreachable
	 * retriesLimit rounds in a row.
	 * @return boolean
	 */
	@SuppressWarnings("boxing")
	private boolean isTestCompleted() {
		// A retriesLimit of 0 never completes the test, and it runs until paused. Example: with
		// retriesLimit 3, three rounds in a row with every ball Unreachable end the test. A round
		// with any other state resets the count.
		if (this.retriesLimit != 0) {
			int countUnreachableDevices = 0;

			for (final BallSpirit ballSpirit : ballSpirits) {
				if (ballSpirit.getBallSpiritState() == BallSpiritState.Unreachable)
					countUnreachableDevices++;
			}

			if (countUnreachableDevices == this.ballSpirits.size()) {
				counterAllUnreachable = counterAllUnreachable + 1;
			}
			else {
				counterAllUnreachable = 0;
			}

			if (counterAllUnreachable == this.retriesLimit) {
				return true;
			}
		}

		return false;
	}	
	
	private void waitForBalls() {
		if (CoreSettings.debug()) {
			// The mocked device is counted only if a ball in the list matches it.
			onDeviceFound(new Device("Mocked", "00:00:00:FF:FF:FF"));
		}
		
		this.deviceEnumerator.startDiscovery();
	}

}
