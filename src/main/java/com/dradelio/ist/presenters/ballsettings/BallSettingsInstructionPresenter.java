/*
 * Steps an instruction panel through three stages on a Handler timer. start() shows stage 1 and
 * schedules refreshRunnable, which advances one stage every PROGRESS_DELAY ms until MAX_PROGRESS
 * is reached. stop() cancels any pending step. refresh() maps the current stage to view
 * visibility, sliding views in from the left and out to the right. At stage 3 it shows the name of
 * the monitor's current device.
 */
package com.dradelio.ist.presenters.ballsettings;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class BallSettingsInstructionPresenter extends Presenter {
	
	// Constants.
	private static final int DURATION = 500;
	private static final int PROGRESS_DELAY = 3000;
	private static final int MAX_PROGRESS = 3;
	
	// Member data.
	private final Handler handler = new Handler();
	private final DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
    private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// Keep advancing until the last step has been reached.
			if (progress < MAX_PROGRESS) {
				++progress;
				refresh();
				// The runnable reposts itself only while it is still advancing. After start(),
				// stage 2 appears at 3 s and stage 3 at 6 s. The run at 9 s changes nothing and
				// does not repost.
				BallSettingsInstructionPresenter.this.handler.postDelayed(refreshRunnable, PROGRESS_DELAY);
			}
		}
	};
	
	@UiField
	private TextView txtSecond, txtBallDescription, txtBallName;
	@UiField
	private LinearLayout lytThird;
	
	private boolean started = false;
	private int progress;
	
	
	public BallSettingsInstructionPresenter(Context context) {
		super(context, R.layout.presenter_ball_settings_instructions);
	}
	
	
	public boolean isStarted() {
		return this.started;
	}
	
	public void start() {
		this.started = true;
		this.progress = 1;

		this.refresh();

		handler.postDelayed(this.refreshRunnable, PROGRESS_DELAY);
	}
	
	public void stop() {
		this.started = false;
		this.progress = 1;
		// Pending steps are dropped, but the views keep their current state until the next start()
		// redraws stage 1.
		handler.removeCallbacks(this.refreshRunnable);
	}
	
	private void refresh() {
		switch (this.progress) {
			// This covers stage 1 and any other value outside 2 and 3, and hides both later parts.
			default:
				this.txtSecond.setVisibility(View.INVISIBLE);
				this.lytThird.setVisibility(View.INVISIBLE);
				
				break;
				
			case 2:
				this.lytThird.setVisibility(View.INVISIBLE);
				this.showAnimated(this.txtSecond);
				
				break;

			case 3:
				// Get the name of the device.
				String name = "";
				if (this.deviceMonitor != null) {
					Device device = this.deviceMonitor.getCurrentDevice();
					if (device != null) {
						name = device.getDisplayName();
					}
				}
				
				// The description is hidden when there is no monitor, no current device, or the
				// name is empty.
				this.txtBallDescription.setVisibility(name.isEmpty() ? View.INVISIBLE : View.VISIBLE);
				this.txtBallName.setText(name);
				this.hideAnimated(this.txtSecond);
				this.showAnimated(this.lytThird);

				break;
		}
	}
	
	private void showAnimated(final View view) {
		// Set the initial position of the item.
		int width = view.getWidth();
		// The view is offset by its own width so it starts just off to the left. An unmeasured
		// view has a width of 0 and simply appears in place.
		view.setTranslationX(-width);
	    view.setVisibility(View.VISIBLE);
	    
	    // Animate to the new position.
	    view.animate()
	    	.translationX(0)
	    	.setDuration(DURATION)
	    	.start();
	}
	
	private void hideAnimated(final View view) {
		// Set the initial position of the item.
		int width = view.getWidth();
		view.setTranslationX(0);

	    // Animate to the new position.
	    view.animate()
	    	.translationX(width)
	    	.setDuration(DURATION)
	    	.start();
	    
	    // Hide the view after the animation finishes.
	    view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Hiding waits DURATION ms so the view stays visible while it slides out.
				view.setVisibility(View.INVISIBLE);
			}
		}, DURATION);
	}
}
