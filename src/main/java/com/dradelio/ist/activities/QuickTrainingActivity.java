package com.dradelio.ist.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.device.ConnectionController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.presenters.quicktraining.QuickTrainingContext;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingProgressPagePresenter;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingSelectionPagePresenter;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.presenter.PagePresenter;

/**
 * Manages pages with quick training flow. If quick training is specify as "repeat",
 * first page must be progress page, otherwise ist selection page.
 */
public class QuickTrainingActivity extends DrawerNavigationActivity
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    // Type of quick training used to start.
    private static final String EXTRA_REPEAT = "repeat";

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    // if standard action bar appearance is used
    private boolean actionBarIsStandard = true;

    // if activity was started
    private boolean started = false;

    // optional callback to be used after connection to ball
    private Runnable onBallConnectionRunnable;
    /**
     * This is created in onCreate before any page. All pages share it, and leaving the summary
     * page clears its data.
     */
    private QuickTrainingContext quickTrainingContext;

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when activity is being created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // create window
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // create controllers
        super.onCreate(savedInstanceState);

        // create quick training context
        quickTrainingContext = DatastoreFacade.createQuickTrainingContext(this);

        // attach controllers
        attachController(new AnalyticController(this));
        // ConnectionController must be attached before startProgressPage, which looks it up with
        // getController.
        attachController(new BatteryMenuOptionController(this));
        // In repeat mode the first page depends on this controller confirming the ball connection.
        attachController(new ConnectionController(this));

        // quick training can be started with or without repeating
        if (getIntent().getBooleanExtra(EXTRA_REPEAT, false))
        {
            // start progress page
            startProgressPage();
        }
        else
        {
            // create page with ist selection
            addPage(new SkillTrainingSelectionPagePresenter(quickTrainingContext));
        }
    }

    /**
     * Shows quick training activity.
     * @param context context to use.
     */
    public static void show(Context context)
    {
        final Intent intent = new Intent(context, QuickTrainingActivity.class);
        // false gives the same result as a missing extra, so the selection page is the first page.
        intent.putExtra(EXTRA_REPEAT, false);
        context.startActivity(intent);
    }

    /**
     * Repeats selected quick training.
     * @param context context to use.
     */
    public static void repeat(Context context)
    {
        final Intent intent = new Intent(context, QuickTrainingActivity.class);
        intent.putExtra(EXTRA_REPEAT, true);
        // With true, onCreate skips the selection page and starts the progress page once
        // connected.
        context.startActivity(intent);
    }

    /**
     * Called each time current page is changed.
     * @param index index of the new page in stack.
     * @param pagePresenter page presenter asscociated with this page.
     */
    @Override
    public void onPageChanged(int index, PagePresenter pagePresenter)
    {
        // get action bar
        final ActionBar actionBar = getActionBar();

        // If summary page is displayed, standard action bar will be replaced with orange one
        setActionBarAppearance(actionBar, !(pagePresenter instanceof IsSummaryPage));

        // set title
        if (pagePresenter instanceof HasPageTitle)
        {
            // Pages that provide a title override the activity title.
            final HasPageTitle hasPageTitle = (HasPageTitle)pagePresenter;
            final String title = hasPageTitle.getPageTitle();
            actionBar.setTitle(title);
        }
        else
        {
            // Pages without a title fall back to the activity title, which replaces any title left
            // by a previous page.
            actionBar.setTitle(getTitle());
        }

        // pass notification to other elements
        super.onPageChanged(index, pagePresenter);
    }

    /**
     * Specifies behaviour of the "back" button. On trial summary page "back"
     * leaves trial summary page and shows trial selection page. On progress page
     * it asks to cancel. On any other page, "back" leaves quick trial flow.
     */
    @Override
    public void onBackPressed()
    {
        // check current page
        final PagePresenter page = getCurrentPresenter();
        // Back on the summary page clears the training data and restarts at selection. Back on the
        // progress page only asks to cancel. Back elsewhere leaves the flow.
        if (page instanceof IsSummaryPage)
        {
            // clear context
            quickTrainingContext.clearData();

            // reset stack with ist selection page
            resetStackWithPageAnimated(new SkillTrainingSelectionPagePresenter(quickTrainingContext));
        }
        else if (page instanceof IsProgressPage)
        {
            // ask to confirm cancellation
            final IsProgressPage progressPage = (IsProgressPage)page;
            // The progress page decides how to cancel, and the activity stays open.
            progressPage.onRequestToCancel();
        }
        else
        {
            // Any page other than summary or progress leaves through the default back handling.
            super.onBackPressed();
        }
    }

    /**
     * Customizes action bar appearance.
     * @param actionBar action bar to be customized.
     * @param standard if true use standard appearance, otherwise orange version.
     */
    private void setActionBarAppearance(ActionBar actionBar, boolean standard)
    {
        // set image
        if (actionBarIsStandard != standard)
        {
            // get resources
            final int background;
            final int icon;
            // actionBarIsStandard starts as true, so the standard look is never applied
            // explicitly. The bar is assumed to start with it.
            if (standard)
            {
                background = R.drawable.actionbar_standard;
                icon = R.drawable.ic_launcher;
            }
            else
            {
                background = R.drawable.actionbar_orange;
                icon = R.drawable.ic_launcher_orange;
            }

            // set background and icon
            actionBar.setBackgroundDrawable(getResources().getDrawable(background));
            actionBar.setIcon(icon);

            // The current look is cached so drawables are reloaded only when the look actually
            // changes.
            actionBarIsStandard = standard;
        }
    }

    /**
     * Marks activity as started.
     */
    @Override
    protected void onStart()
    {
        // This is set before super.onStart. The connection callback checks it to decide whether
        // showPage(0) may be called yet.
        started = true;
        super.onStart();
    }


    /**
     * Checks and ensures that connection is established. If connected,
     * progress page is created and shown.
     */
    private void startProgressPage()
    {
        // create connection controller
        final ConnectionController connectionController = getController(ConnectionController.class);
        // The assertion flags a missing controller. The null check still skips the progress page
        // instead of failing.
        D.ASSERT(connectionController != null);
        // The controller's onResume is called by hand because this runs from onCreate, before the
        // activity's own resume has reached attached controllers.
        if (connectionController != null)
        {
            // simulate om resume for proper functionality
            connectionController.onResume();

            // check if we can continue
            connectionController.doEnsureConnection(new Runnable()
            {
                // If the callback runs before onStart, the progress page is added to the stack but
                // showPage(0) is skipped.
                @Override
                public void run()
                {
                    // add progress page to stack
                    addPage(new SkillTrainingProgressPagePresenter(quickTrainingContext));
                    // showPage(0) is called only after onStart.
                    if (started) showPage(0);
                }
            });
        }
    }


    /**
     * Called when activity which is providing result is finished.
     * @param requestCode code used for request
     * @param resultCode code used for result
     * @param data custom data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // check request code of ball connection
        if (requestCode == 34785984)
        {
            // check if there is a callback
            if (onBallConnectionRunnable != null)
            {
                // After a connection request, the stored callback runs only when a device is
                // connected. Otherwise the selection page is pushed. In both cases the callback is
                // cleared, so it runs at most once.
                if (DeviceFacade.isConnected())
                {
                    // call
                    onBallConnectionRunnable.run();
                }
                else
                {
                    // open manual selection page
                    addPage(new SkillTrainingSelectionPagePresenter(quickTrainingContext));
                }

                // reset runnable
                onBallConnectionRunnable = null;
            }
        }

        // super is called for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
