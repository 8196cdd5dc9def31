package com.dradelio.ist.activities;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.activity.SplashActivity;
import com.dradelio.libdroid.event.EventBus;

/**
 * Shows splash page and redirects depending on login status.
 */
public class MainActivity extends SplashActivity
{
    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when activity needs to be created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // set format
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // create controllers
        super.onCreate(savedInstanceState);
        // Controllers are attached only after super.onCreate has run.
        attachController(new AnalyticController(this));

        // display splash screen
        setContentView(R.layout.activity_main);
    }

    /** Specifies duration of splash screen in milliseconds. */
    @Override
    protected int getSplashTime()
    {
        // The splash page stays for 1000 ms, which is one second.
        return 1000;
    }

    /**
     * Decides which activity should be started after splash screen elapsed.
     * @return class of activity to be shown.
     */
    @Override
    protected Class<? extends Activity> getActivityToShow()
    {
        // choose activity depending on application mode
        final Class<? extends Activity> activityClass;
        // Diagnostic and Factory modes skip the login check completely. Only the remaining modes
        // look at the cached session.
        switch (Settings.getApplicationMode())
        {
            case Diagnostic:
                activityClass = DiagnosticActivity.class;
                break;
            case Factory:
                activityClass = DeviceValidatorActivity.class;
                break;
            default:
                // check if we need to show login or dashboard
                if (SessionCache.INSTANCE.isLoggedIn())
                {
                    // With a cached session, "logged_in" is fired here because the login screen is
                    // skipped. Listeners for that event therefore run at startup too.
                    EventBus.fire("logged_in");
                    activityClass = DashboardActivity.class;
                }
                else
                {
                    activityClass = LoginActivity.class;
                }
                break;
        }

        return activityClass;
    }
}
