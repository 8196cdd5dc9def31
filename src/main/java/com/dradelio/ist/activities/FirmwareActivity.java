package com.dradelio.ist.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.firmware.FirmwareProgressPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.presenter.PagePresenter;

/**
 * Full screen activity for selected progress of firmware upgrading.
 */
public class FirmwareActivity  extends ActionBarNavigationActivity implements FirmwareProgressPagePresenter.Delegate
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    public static final int REQUEST_CODE_FIRMWARE_UPGRADE = 34785985;

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when activity is starting. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The pixel format is set on the window before super.onCreate builds any content.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);

        // Add full screen page with firmware progress view.
        setContentView(R.layout.page_container);
        // This activity is passed twice: as the context and as the delegate that receives
        // onCompletion.
        addPage(new FirmwareProgressPagePresenter(this, this));

        // Attach controllers.
        attachController(new AnalyticController(this));
        attachController(new BatteryMenuOptionController(this));
    }

    /**
     * Custom implementation of back button behavior.
     * @param index index of the page in stack
     * @return true if we can go back from current index.
     */
    @Override
    protected boolean canGoBackAtIndex(int index)
    {
        return true;
    }

    /**
     * Shows activity.
     * @param context any context used to start activity.
     */
    static public void show(Context context)
    {
        context.startActivity(new Intent(context, FirmwareActivity.class));
    }

    /**
     * Start activity for result.
     * @param activity activity used for start and to receive result callback.
     */
    static public void startForResult(Activity activity)
    {
        final Intent intent = new Intent(activity, FirmwareActivity.class);
        // The caller gets REQUEST_CODE_FIRMWARE_UPGRADE in onActivityResult. The result is
        // RESULT_OK after completion and RESULT_CANCELED after back on the progress page. show()
        // starts the activity with no result callback.
        activity.startActivityForResult(intent, REQUEST_CODE_FIRMWARE_UPGRADE);
    }

    /** Cancels firmware upgrading and closes activity. */
    @Override
    public void onBackPressed()
    {
        // check current page
        final PagePresenter page = getCurrentPresenter();
        // Only the firmware progress page gets the reboot and cancel handling. Any other page goes
        // straight to the default back behaviour.
        if (page instanceof FirmwareProgressPagePresenter)
        {
            final FirmwareProgressPagePresenter firmwarePagePresenter = (FirmwareProgressPagePresenter)page;
            final DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();

            // The reboot happens only while the upgrade is in progress. An idle page just cancels.
            if (firmwarePagePresenter.isBusy())
            {
                // enforce to reboot if we are busy
                DeviceFacade.reboot();
            }

            // The device monitor may be absent, so the reconnection state is changed only when one
            // exists.
            if (null != deviceMonitor)
            {
                // This should stop automatic connection attempts.
                deviceMonitor.setReconnectionState(ReconnectionState.Off);
            }

            // we need to return result to stop reconnection process.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        super.onBackPressed();
    }

    //--------------------------------------------------------------------------
    // FirmwareProgressPagePresenter.Delegate Methods
    //--------------------------------------------------------------------------

    /** Firmware progress view reports about the end. */
    @Override
    public void onCompletion()
    {
        // Set result to trigger activity's callback and close activity if requested.
        setResult(RESULT_OK);
        // RESULT_OK is set before finish so it reaches a caller that used startForResult.
        finish();
    }
}
