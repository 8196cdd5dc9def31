/*
 * Hosts the sensor-device validation flow, starting with DeviceValidatorSeaPagePresenter on a
 * shared DeviceValidatorContext. Every resume restarts the monitors and sets the sync monitor's
 * broken-state delay. While a page reports it is validating, Back asks that page to cancel instead
 * of leaving.
 */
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
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorSeaPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.presenter.PagePresenter;

public class SensorDeviceValidatorActivity extends ActionBarNavigationActivity {

    /**
     * 10 * 1000 = 10000, passed to the sync monitor on every resume.
     */
    private final static int SYNC_MONITOR_BROKEN_STATE_DELAY = 10 * 1000;

    private DeviceValidatorContext deviceValidatorContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window format is set before super.onCreate, ahead of any content view.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);
        attachController(new AnalyticController(this));
        setContentView(R.layout.page_container);

        deviceValidatorContext = new DeviceValidatorContext(this);

        addPage(new DeviceValidatorSeaPagePresenter(deviceValidatorContext));
    }

    public static void show(Context from) {
        Intent intent = new Intent(from, SensorDeviceValidatorActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, so the monitors and the delay are back in place after the
        // activity returns to the foreground.
        MonitorsManager.INSTANCE.start();
        ServicesHolder.getSyncMonitor().setBrokenStateDelay(SYNC_MONITOR_BROKEN_STATE_DELAY);
    }

    @Override
    protected boolean canGoBackAtIndex(int index) {
        // The first page (index 0) cannot go back, and any later page can.
        return index > 0;
    }

    @Override
    public void onBackPressed() {
        PagePresenter currentPage = getCurrentPresenter();

        // Only validator pages that are mid-validation intercept Back, and every other case gets
        // the default behaviour.
        if (currentPage instanceof  AbstractDeviceValidatorPagePresenter &&
                ((AbstractDeviceValidatorPagePresenter)currentPage).isValidating()) {
            ((AbstractDeviceValidatorPagePresenter)currentPage).onRequestToCancel();
        } else {
            super.onBackPressed();
        }
    }
}
