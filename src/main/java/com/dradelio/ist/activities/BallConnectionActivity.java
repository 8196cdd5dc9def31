/*
 * A modal screen that hosts one ball settings page and reports back to its caller whether a ball
 * got connected. It is started for a result through show. It ends with RESULT_OK when the page
 * delegate calls onBallConnection, or with RESULT_CANCELED on back; both paths use the same exit
 * animation. While it is in the foreground, the device monitor's reconnection is locked: the lock
 * is set in onResume before the page enters and cleared in onPause after the page leaves.
 */
package com.dradelio.ist.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.ballsettings.BallSettingsPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;

/** Ball connection activity */
public class BallConnectionActivity extends ActionBarNavigationActivity implements BallSettingsPagePresenter.Delegate {

    /**
     * Callers compare this request code in onActivityResult to recognise this screen's result;
     * ChallengeActivity and CompeteActivity both match on it.
     */
    public static final int REQUEST_CODE_BALL_CONNECTION = 34785984;

    private BallSettingsPagePresenter page;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));

        setContentView(R.layout.page_container);

        // Passing this as the delegate routes the page's connection callback to onBallConnection.
        page = addPage(new BallSettingsPagePresenter(this, this));
    }


    public static void show(Activity context) {
        Intent i = new Intent(context, BallConnectionActivity.class);
        context.startActivityForResult(i, REQUEST_CODE_BALL_CONNECTION);
    }


    /**
     * Going back is allowed at any page index, including the first page.
     */
    @Override protected boolean canGoBackAtIndex(int index) {
        return true;
    }


    @Override public void addMenuOptions(Menu menu) {
        /* no menu */
    }


    @Override
    protected void onResume() {
        // Locking comes before aboutToEnter, and unlocking in onPause comes after aboutToLeave, so
        // the page's whole visible span runs with reconnection locked.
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

    @Override
    public void onBallConnection() {
        setResult(RESULT_OK);
        finish();
        // Called right after finish so that this closing uses the given enter and exit animations.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back cancels directly instead of popping pages, so the caller always gets
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
    }

    /**
     * When the device monitor is null, locking is skipped without error; unlocking uses the same
     * guard.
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
