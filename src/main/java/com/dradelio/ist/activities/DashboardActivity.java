/*
 * The home screen. It hosts the dashboard page, starts the monitors and refreshes the page on each
 * resume, and passes on a notification text carried in the launch intent. Its finish is overridden
 * to do nothing, so only the super.finish calls close it. Those calls run on a second back press
 * on the first page within four seconds, which also exits the application, and on a logged_out
 * event from the EventBus. onNewIntent stores the new intent so that onResume reads its extras.
 */
package com.dradelio.ist.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Toast;

import com.dradelio.ist.InfoMotionApplication;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.PushNotificationController;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.presenters.dashboard.DashboardPagePresenter;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;

public class DashboardActivity extends DrawerNavigationActivity implements EventHandler {

    /**
     * Kept so that onResume can pass notifications to the page and refresh it.
     */
    private DashboardPagePresenter dashboardPagePresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        dashboardPagePresenter = addPage(new DashboardPagePresenter(this));

        attachController(new AnalyticController(this));
        attachController(new BatteryMenuOptionController(this));
        attachController(new PushNotificationController(this));

        // Registered for logged_out so that a logout closes the dashboard through super.finish,
        // since the overridden finish does nothing.
        EventBus.registerEventHandler("logged_out", this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume see the new notification extra.
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();

        MonitorsManager.INSTANCE.start();

        // Handle notification pressed
        final Intent intent = getIntent();
        // A notification extra is handed to the page once, then removed so a later resume does not
        // add it again.
        if (intent != null && intent.hasExtra("notification")) {
            D.ASSERT(dashboardPagePresenter != null);
            dashboardPagePresenter.addNotification(intent.getStringExtra("notification"));

            intent.removeExtra("notification");
            setIntent(intent);
        }

        // Refresh data
        dashboardPagePresenter.refresh();
    }


    public static void show(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        // CLEAR_TOP closes any activities above an existing dashboard in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------------------------
    //region Disable Exit -----------------------------------------------------------------
    // ------------------------------------------------------------------------------------

    private long lastBackPressTime = 0;
    /**
     * Kept so the toast can be cancelled on the confirming press; lastBackPressTime holds when it
     * was last shown and is 0 before any press.
     */
    private Toast toast = null;


    @Override
    // On the first screen, back asks for confirmation before exiting
    public void onBackPressed() {
        // Only page 0 asks for confirmation; deeper pages navigate back as usual.
        if (getCurrentPage() == 0) {
            confirmExit();
        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Left empty, so any call to this activity's finish leaves the dashboard open.
     */
    @Override public void finish() {
        // Disable finishing
    }


    private void confirmExit() {
        // A first press, or one more than 4000 ms after the last, shows the toast and records the
        // time. Example: presses at t=10000 and t=12000 exit, since 10000 is not below 12000 -
        // 4000 = 8000. A second press at t=15000 only shows the toast again, since 10000 < 11000.
        if (this.lastBackPressTime < System.currentTimeMillis() - 4000) {
            toast = Toast.makeText(this, getString(R.string.text_backConfirmation), Toast.LENGTH_LONG);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        }
        else {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            // super.finish is needed because this class's finish does nothing.
            super.finish();
            InfoMotionApplication.exit();
        }
    }


    // ------------------------------------------------------------------------------------
    //endregion ---------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------


    @Override public void onPageChanged(int index, PagePresenter page) {
        // Pages implementing HasPageTitle set their own title; others fall back to the activity
        // title.
        ActionBar actionBar = getActionBar();
        if (page instanceof HasPageTitle) {
            HasPageTitle hasTitle = (HasPageTitle)page;
            String title = hasTitle.getPageTitle();
            actionBar.setTitle(title);
        }
        else {
            actionBar.setTitle(getTitle());
        }

        super.onPageChanged(index, page);
    }


    @Override
    public void handle(Event event) {
        // Closes through super.finish because this class's own finish is disabled.
        if (event.is("logged_out")) {
            super.finish();
        }
    }

}
