/*
 * Runs the lifecycle test on the devices chosen on the previous page, starting as soon as the page
 * is constructed. Each device is wrapped in a BallSpirit shown as one item. A LifeCycleController
 * receives those spirits, the disconnection method and both limits, with this page as its log sink
 * and its delegate. The controller sends log lines through onLogMessage, asks for redraws through
 * update and reports the end through onTestCompleted, which clears testingInProgress and stops the
 * Heartbeat that redraws the elapsed time. The menu lets the user share the controller's log file
 * or stop the test after confirming.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.dradelio.ist.R;
import com.dradelio.ist.formatter.ElapsedTimeFormatter;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.DisconnectionMethod;
import com.dradelio.ist.monitor.Heartbeat;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.ist.presenters.SimpleTextItemPresenter;
import com.dradelio.ist.presenters.SimpleTransparentTextItemPresenter;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.ArrayList;
import java.util.Date;

public class TestLifeCycleProgressPagePresenter extends ListPresenter implements LogSink, LifeCycleController.Delegate {
	private final ArrayList<Device>   devices;
	private final DisconnectionMethod disconnectionMethod;
	private final int                 activityLimit;
	private final int                 retriesLimit; 
	
	private final Handler handler  = new Handler();
	
	/**
	 * The same spirit objects are handed to the item presenters and to the controller.
	 */
	private final ArrayList<BallSpirit> ballSpirits          = new ArrayList<BallSpirit>();
	private final PresenterListAdapter<BallSpiritItemPresenter>        sectionBalls  = new PresenterListAdapter<BallSpiritItemPresenter>();
	private final PresenterListAdapter<SimpleTransparentTextItemPresenter> sectionElapsedTime = new PresenterListAdapter<SimpleTransparentTextItemPresenter>();
	private final PresenterListAdapter<SimpleTextItemPresenter>        sectionLog    = new PresenterListAdapter<SimpleTextItemPresenter>();
	/**
	 * Kept as a field so each tick can change its text in place.
	 */
	private final SimpleTransparentTextItemPresenter itemElapsedTime;
	
	/**
	 * Set in startTesting, which the constructor reaches, so it is non-null once the page is
	 * built.
	 */
	private       LifeCycleController spiritTester;
	private       boolean testingInProgress = false;
	private       Heartbeat heartBeat;
	private       long startedAt;
	
	
	public TestLifeCycleProgressPagePresenter(Context context, ArrayList<Device> devices, DisconnectionMethod disconnectionMethod, int activityLimit, int retriesLimit) {
		super(context, R.layout.page_test_lifecycle_progress);
		
		this.devices            = devices;
		this.disconnectionMethod= disconnectionMethod;
		this.activityLimit      = activityLimit;
		this.retriesLimit       = retriesLimit;
		
		itemElapsedTime = new SimpleTransparentTextItemPresenter(context, "Elapsed Time: 00:00:00.000");
		// Must exist before initPage, since initPage ends in startTesting, which starts this
		// Heartbeat.
		heartBeat       = new Heartbeat(1000) {
			@Override public void onTick() { refreshElapsedTimer(); }
		};
		
		initPage();
	}
	
	private void initPage() {
		sectionBalls.setHeader(new SimpleHeaderPresenter(getContext(), "Life Cycle Testing"));

		// A null device list gives no spirits, and the test still starts with an empty list.
		if (devices != null) {
			for (Device device: devices) {
				ballSpirits.add(new BallSpirit(device));
			}
		}
		for (BallSpirit spirit: ballSpirits) {
			// Every spirit begins with this text until another issue is set on it.
			spirit.setLastIssue("No Issues Found");
			sectionBalls.add(new BallSpiritItemPresenter(getContext(), spirit));
		}
		
		sectionLog.setHeader(new SimpleHeaderPresenter(getContext(), "Log"));
		
		sectionElapsedTime.add(itemElapsedTime);
		
		addSection(sectionBalls);
		addSection(sectionElapsedTime);
		addSection(sectionLog);
		
		startTesting();
	}

	@Override
	public void addMenuOptions(Menu menu) {
		MenuItem item = menu.add("Send Log");
		
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				onSend();
				return true;
			}
		});
		
		item = menu.add("Stop Test");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				stopTest();
				return true;
			}
		});
		super.addMenuOptions(menu);
	}
	
	/**
	 * Does nothing once the test is over; on confirmation it only pauses the controller, and
	 * testingInProgress stays true until onTestCompleted is called.
	 */
	private void stopTest() {
		if (isTesting()) {
			ConfirmationDialog.show(
				getContext(),
				"Cancel Testing",
				"Are you sure you want to stop testing?",
				new ConfirmationDialog.Callback() {
					@Override public void onYes() { spiritTester.onPause(); }
					@Override public void onNo() {}
				}
			);
		}
	}
	
	private void onSend() {
		if (spiritTester != null) {
			Intent i = new Intent(Intent.ACTION_SEND);
			// Attaches the controller's log file as a stream so the app picked in the chooser can
			// send it.
			i.setType("application/octet-stream");
			i.putExtra(Intent.EXTRA_EMAIL,   new String[] {""});
			i.putExtra(Intent.EXTRA_SUBJECT, "Test Life Cycle Data");
			i.putExtra(Intent.EXTRA_TEXT,    "Test Life Cycle Collected on "+new Date().toString());
			i.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(spiritTester.getLogFile()));
			startActivity(Intent.createChooser(i, "Send Data Using..."));
		} else {
			showError("Nothing to send");
		}
	}

	/**
	 * Handle the event that the test life cycle has made something loggable happen.
	 */
	@Override public void onLogMessage(String message) { addScreenLogMessage(message); }
	
	private void addScreenLogMessage(String message) {
		// Inserted at index 0 so the newest message is on top.
		sectionLog.add(0, new SimpleTextItemPresenter(getContext(), message));
	}
	
	@Override
	public void update() { refreshSections(); }
	
	private void refreshElapsedTimer() {
		// startedAt is set in startTesting right after the controller resumes; until then only the
		// initial text is shown.
		if (startedAt > 0) {
			long timeElapsed = System.currentTimeMillis() - startedAt;
			itemElapsedTime.setText("Elapsed Time: "+ElapsedTimeFormatter.format(timeElapsed));
		}
		sectionElapsedTime.refresh();
	}

	@Override
	public void onTestCompleted() {
		testingInProgress = false;
		// The elapsed label then keeps the value from the last tick.
		heartBeat.stop();
	}
	
	public boolean isTesting() { return testingInProgress; }
	
	private void startTesting() {
		spiritTester = new LifeCycleController(
			this,
			this,
			ballSpirits,
			disconnectionMethod,
			activityLimit,
			retriesLimit
		);
		// The controller is resumed before testingInProgress and startedAt are set, so the timer
		// measures from after onResume returns.
		spiritTester.onResume();
		testingInProgress = true;
		startedAt         = System.currentTimeMillis();
		heartBeat.start(handler);
	}
}
