/*
 * Shows the stored validation totals, meaning total, passed and failed devices, along with the
 * date of the last reset. The page turns the background red when the failure rate is too high. The
 * reset button asks for confirmation, clears the stored statistics and redraws the page. All
 * values are read from the datastore facade on each refresh, so the page holds no counts of its
 * own.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DeviceValidatorStoreFacade;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceValidatorStatisticPagePresenter extends PagePresenter implements View.OnClickListener {

	@UiField
	private LinearLayout lytParent;

	@UiField
    private FrameLayout frmHeader;

    @UiField
    private TextView txtLastReset;

    @UiField
    private TextView txtTotalDevices;

    @UiField
    private TextView txtPassDevices;

    @UiField
    private TextView txtFailDevices;

	@UiField
	private Button btnReset;

	/**
	 * Compared with failed divided by total, as a fraction, not a percentage.
	 */
	private static final double FAILURE_THRESHOLD_RATE = 0.05; // 5 percent

	/**
	 * Below this many tested devices the failure rate is not evaluated.
	 */
	private static final int MINIMAL_TESTED_DEVICES_NUMBER = 10; // tested devices

	public DeviceValidatorStatisticPagePresenter(Context context) {

		super(context, R.layout.page_device_validator_statistic);

		this.btnReset.setOnClickListener(this);

		this.frmHeader.addView(new SimpleDeviceValidatorHeaderPresenter(context,
				getContext().getString(R.string.activityDeviceValidator_statistic))
					.getView());

		refreshUI();
	}

	/**
	 * With 20 devices tested and 2 failed the rate is 0.10, which exceeds 0.05, so the background
	 * turns red. With 1 failed it is exactly 0.05 and not above it, so the background is not
	 * changed. With fewer than 10 devices tested the background is set transparent.
	 */
	private void refreshUI() {

		if(DeviceValidatorStoreFacade.getTotalDevices() >= MINIMAL_TESTED_DEVICES_NUMBER) {

                                                 // actual failure rate
			if(((double)DeviceValidatorStoreFacade.getFailDevices() / DeviceValidatorStoreFacade.getTotalDevices()) >
					FAILURE_THRESHOLD_RATE) {

				lytParent.setBackgroundResource(R.color.red);
			}
		}
		else {

			lytParent.setBackgroundResource(R.color.transparent); // too few tested devices to judge
		}

		this.txtTotalDevices.setText(Integer.toString(DeviceValidatorStoreFacade.getTotalDevices()));

		this.txtFailDevices.setText(Integer.toString(DeviceValidatorStoreFacade.getFailDevices()));

		this.txtPassDevices.setText(Integer.toString(DeviceValidatorStoreFacade.getPassDevices()));

		// A zero timestamp means no reset is recorded, and the last-reset text is then left
		// unchanged.
		if(0 != DeviceValidatorStoreFacade.getStatsNms()) {

		    final SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy");

		    // The stored value is passed to Date as milliseconds since the epoch and shown as
		    // month-day-year.
		    this.txtLastReset.setText(fmt.format(new Date(DeviceValidatorStoreFacade.getStatsNms())));
		}
	}

	@Override
	public void onClick(View v) {

		if(v == btnReset) {

			onResetClicked();
		}
	}

	private void onResetClicked() {

    	ConfirmationDialog.show(getContext(), null,
    			getContext().getString(R.string.activityDeviceValidator_resetStats),
    			new ConfirmationDialog.Callback() {

			@Override
            public void onYes() {

				// The counts are redrawn right after the reset, so the page matches the cleared
				// store.
				DeviceValidatorStoreFacade.resetStatistic();

                refreshUI();
            }

			@Override
            public void onNo() { }
    	});
	}
}
