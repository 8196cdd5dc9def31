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
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorPFPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.presenter.PagePresenter;

/**
 * Device validator activity for Packaging mode.
 */
public class PackagingDeviceValidatorActivity extends ActionBarNavigationActivity
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    // Sync monitor is used when validation is started.
    private static final int SYNC_MONITOR_BROKEN_STATE_DELAY = 10000;

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when activity is created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window format is set before super.onCreate creates the content.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));
        // Create validation page.
        setContentView(R.layout.page_container);
        // The validation page is the first page (index 0), which has no back button.
        addPage(new DeviceValidatorPFPagePresenter(new DeviceValidatorContext(this)));
    }

    /** Shows packaging device validator activity. */
    static public void show(final Context context)
    {
        // Open packaging device validator activity.
        final Intent intent = new Intent(context, PackagingDeviceValidatorActivity.class);
        context.startActivity(intent);
    }

    /** Starts devices monitoring. */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Monitoring restarts on every resume, not only on creation. The sync monitor broken-state
        // delay is then set to SYNC_MONITOR_BROKEN_STATE_DELAY, 10000 ms (10 s).
        MonitorsManager.INSTANCE.start();
        // As fast as possible to tune sync-monitor behavior for validation purposes.
        ServicesHolder.getSyncMonitor().setBrokenStateDelay(SYNC_MONITOR_BROKEN_STATE_DELAY);
    }

    //--------------------------------------------------------------------------
    // ActionBarNavigationActivity
    //--------------------------------------------------------------------------

    /**
     * First page has no back button, other pages do.
     * @param index index of the page used to go back.
     * @return if back button can be clicked.
     */
    @Override
    protected boolean canGoBackAtIndex(int index)
    {
        // back button can be clicked starting from second page.
        return (index > 0);
    }

    /** Cancels validation instead of going back while validation is in progress. */
    @Override
    public void onBackPressed()
    {
        // Check if back button was pressed while validation is in progress.
        final PagePresenter page = getCurrentPresenter();
        // While validation runs, back cancels it and stays on the page. Otherwise back uses the
        // default behaviour.
        if (page instanceof AbstractDeviceValidatorPagePresenter)
        {
            final AbstractDeviceValidatorPagePresenter deviceValidatorPagePresenter =
                (AbstractDeviceValidatorPagePresenter)page;
            if (deviceValidatorPagePresenter.isValidating())
            {
                // Do not stop validating to go back. Assume that user want to cancel validation.
                deviceValidatorPagePresenter.onRequestToCancel();
                // Returning here keeps super.onBackPressed from also leaving the page.
                return;
            }
        }
        super.onBackPressed();
    }
}
