package com.dradelio.ist.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.presenters.devicevalidator.AbstractDeviceValidatorPagePresenter;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorBasketballPagePresenter;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.presenter.PagePresenter;

/**
 * Hosts the basketball device validation pages. While a validation runs, back cancels it instead
 * of leaving.
 */
public class BasketballDeviceValidatorActivity extends ActionBarNavigationActivity {

    /** Time to wait before the monitor will go from connected state
     *  to broken state and cancel the current operation */
    private static final int SYNC_MONITOR_BROKEN_STATE_DELAY = 10000; // 10 seconds


    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));

        setContentView(R.layout.page_container);

        addPage(new DeviceValidatorBasketballPagePresenter(new DeviceValidatorContext(this)));
    }


    public static void show(Context context) {
        Intent intent = new Intent(context, BasketballDeviceValidatorActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Monitors are started on every resume, after super.onResume.
        MonitorsManager.INSTANCE.start();

        // Change the sync monitor behaviour to allow a long delay before the synchronization
        // will be cancelled
        ServicesHolder.getSyncMonitor().setBrokenStateDelay(SYNC_MONITOR_BROKEN_STATE_DELAY);
    }


    @Override protected boolean canGoBackAtIndex(int index) {
        // Back navigation between pages is allowed only from index 1 upward.
        return (index > 0);
    }


    @Override
    public void onBackPressed() {

        final PagePresenter presenter = getCurrentPresenter();

        // Only validator pages can intercept back. Any other page gets the default behaviour.
        if (presenter instanceof AbstractDeviceValidatorPagePresenter) {
            final AbstractDeviceValidatorPagePresenter devicePresenter = (AbstractDeviceValidatorPagePresenter)presenter;

            // Notify the presenter that the test will need to be canceled
            if (devicePresenter.isValidating()) {
                devicePresenter.onRequestToCancel();
                // Returns without calling super, so the activity stays open while the presenter
                // handles the cancel.
                return;
            }
        }

        super.onBackPressed();
    }

}
