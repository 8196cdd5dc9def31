/*
 * A drawer-navigation screen that shows the ball settings page with a null delegate, so no
 * connection callback reaches it. Like the modal connection screen, it locks the device monitor's
 * reconnection from onResume (before the page enters) until onPause (after the page leaves). It
 * also attaches a battery menu option controller.
 */
package com.dradelio.ist.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.ballsettings.BallSettingsPagePresenter;

/** Ball settings activity */
public class BallSettingsActivity extends DrawerNavigationActivity {

    private BallSettingsPagePresenter page;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));
        attachController(new BatteryMenuOptionController(this));

        // With a null delegate, this screen does not react to a ball connecting.
        page = addPage(new BallSettingsPagePresenter(this, null));
    }


    @Override
    protected void onResume() {
        lockReconnection();

        page.aboutToEnter();

        super.onResume();
    }


    @Override
    protected void onPause() {
        page.aboutToLeave();

        unlockReconnection();

        super.onPause();
    }


    /**
     * Skipped when no device monitor exists; unlocking uses the same null check.
     */
    private void lockReconnection() {
        DeviceMonitor mDeviceMonitor = ServicesHolder.getDeviceMonitor();
        if (mDeviceMonitor != null) {
            mDeviceMonitor.setReconnectionLocked(true);
        }
    }

    private void unlockReconnection() {
        DeviceMonitor mDeviceMonitor = ServicesHolder.getDeviceMonitor();
        if (mDeviceMonitor != null) {
            mDeviceMonitor.setReconnectionLocked(false);
        }
    }


}
