/*
 * Runs the compete flow: either a player selection page, or, when launched through repeat, a
 * progress page for the last game once a ball connection is ensured. Each page added shares the
 * CompeteContext from the datastore. startProgressPage is called from onCreate, so the started
 * flag set in onStart decides whether the connection callback also shows page 0. Back is handled
 * per page type: summary pages go to the root, progress pages get a cancel request, and other
 * pages navigate normally. Pages without a title of their own get the compete title.
 */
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
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.ist.presenters.compete.CompeteProgressPagePresenter;
import com.dradelio.ist.presenters.compete.CompeteSelectPlayersPagePresenter;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.presenter.PagePresenter;

/** Main activity for the Compete section of the app */
public class CompeteActivity extends DrawerNavigationActivity {

    /**
     * Intent extra key; true skips player selection and repeats the last game.
     */
    private static final String EXTRA_REPEAT = "repeat";


    private CompeteContext competeContext;

    /**
     * Set on the first onStart; read when the connection callback adds the progress page.
     */
    private boolean started = false;

    /**
     * Runs once after the ball connection screen returns with a device connected, then cleared.
     */
    private Runnable onBallConnectionRunnable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));
        attachController(new BatteryMenuOptionController(this));
        attachController(new ConnectionController(this));

        // Created after the controllers are attached and before any page, since both page branches
        // below take it.
        competeContext = DatastoreFacade.createCompeteContext(this);

        // Repeat last test parameter
        if (getIntent().getBooleanExtra(EXTRA_REPEAT, false)) {
            // Repeat path; the player selection page is not added.
            startProgressPage();
        }
        else {
            addPage(new CompeteSelectPlayersPagePresenter(competeContext));
        }
    }


    @Override
    protected void onStart() {
        started = true;
        super.onStart();
    }


    private void startProgressPage() {
        ConnectionController controller = getController(ConnectionController.class);
        D.ASSERT(controller != null);

        if (controller != null) {
            // Ensure we have (or wait for) a connection before proceeding
            controller.onResume();
            // The controller's onResume is invoked directly because this runs inside onCreate,
            // before the activity resumes.
            controller.doEnsureConnection(new Runnable() {
                @Override public void run() {
                    addPage(new CompeteProgressPagePresenter(competeContext));
                    // Before onStart the progress page is only added, not shown.
                    if (started) {
                        showPage(0);
                    }
                }
            });
        }
    }


    public static void show(Context context) {
        Intent intent = new Intent(context, CompeteActivity.class);
        intent.putExtra(EXTRA_REPEAT, false);
        context.startActivity(intent);
    }


    public static void repeat(Context context) {
        Intent intent = new Intent(context, CompeteActivity.class);
        intent.putExtra(EXTRA_REPEAT, true);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        PagePresenter presenter = getCurrentPresenter();

        if (presenter instanceof IsSummaryPage) {
            finish();
            popToRootAnimated();
        }
        else if (presenter instanceof IsProgressPage) {
            // Progress pages treat back as a request to cancel and remain visible.
            final IsProgressPage progressPresenter = (IsProgressPage)presenter;
            progressPresenter.onRequestToCancel();
        }
        else {
            super.onBackPressed();
        }
    }


    @Override public void onPageChanged(int index, PagePresenter page) {
        ActionBar actionBar = getActionBar();
        if (page instanceof HasPageTitle) {
            HasPageTitle hasTitle = (HasPageTitle)page;
            String title = hasTitle.getPageTitle();
            actionBar.setTitle(title);
        }
        else {
            // Pages without HasPageTitle get the fixed compete title string instead of the
            // activity title.
            actionBar.setTitle(getString(R.string.activity_compete));
        }
        super.onPageChanged(index, page);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the ball connection screen returns, a connected device runs the saved runnable;
        // otherwise the player selection page is added. The runnable is cleared so it fires at
        // most once.
        if (requestCode == BallConnectionActivity.REQUEST_CODE_BALL_CONNECTION) {
            if (onBallConnectionRunnable != null) {
                if (DeviceFacade.isConnected()) {
                    // ball connected, execute savedRunnable
                    onBallConnectionRunnable.run();
                } else {
                    addPage(new CompeteSelectPlayersPagePresenter(competeContext));
                }
                onBallConnectionRunnable = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
