/*
 * Runs the challenge flow: either a selection page, or, when launched through repeat, a progress
 * page for the last challenge once a ball connection is ensured. Each page added here shares the
 * ChallengeContext built from the datastore. startProgressPage is called from onCreate, before
 * onStart, so the started flag set in onStart decides whether the connection callback also shows
 * page 0. Back returns to the root from summary pages, asks progress pages to cancel, and
 * otherwise navigates normally. The action bar title follows the current page.
 */
package com.dradelio.ist.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.device.ConnectionController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.presenters.challenge.ChallengeContext;
import com.dradelio.ist.presenters.challenge.ChallengeSelectionPagePresenter;
import com.dradelio.ist.presenters.challenge.ChallengeTextProgressPagePresenter;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.presenter.PagePresenter;

/** Main activity for the Challenge section of the app */
public class ChallengeActivity extends DrawerNavigationActivity {

    /**
     * Intent extra key; true repeats the last challenge and skips the selection page.
     */
    private static final String EXTRA_REPEAT = "repeat";


    /**
     * Built first in onCreate, before super.onCreate, and handed to every challenge page this
     * activity adds.
     */
    private ChallengeContext challengeContext;

    /**
     * False until the first onStart; read when the connection callback adds the progress page.
     */
    private boolean started = false;

    /**
     * Consumed at most once in onActivityResult after the ball connection screen returns, then
     * cleared.
     */
    private Runnable onBallConnectionRunnable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        challengeContext = DatastoreFacade.createChallengeContext(this);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));
        attachController(new TwitterController(this));
        attachController(new BatteryMenuOptionController(this));
        attachController(new ConnectionController(this));


        final ActionBar actionBar = getActionBar();
        setBlueActionBar(actionBar);

        // Repeat last challenge parameter
        if (getIntent().getBooleanExtra(EXTRA_REPEAT, false)) {
            // Repeat path; the selection page is never added in this case.
            startProgressPage();
        }
        else {
            addPage(new ChallengeSelectionPagePresenter(challengeContext));
        }
    }


    @Override
    protected void onStart() {
        started = true;
        super.onStart();
    }


    private void startProgressPage() {
        final ConnectionController controller = getController(ConnectionController.class);
        D.ASSERT(controller != null);
        // The progress page is added only when a ConnectionController is attached; onCreate
        // attaches one before this runs.
        if (controller != null) {
            // Ensure we have (or wait for) a connection before proceeding
            controller.onResume();
            // The controller's onResume is called directly because this runs inside onCreate,
            // before the activity resumes. The runnable adds the progress page once a connection
            // exists.
            controller.doEnsureConnection(new Runnable() {
                @Override public void run() {
                    addPage(new ChallengeTextProgressPagePresenter(challengeContext));
                    // If onStart has not run yet, the page is only added and not shown.
                    if (started) {
                        showPage(0);
                    }
                }
            });
        }
    }


    public static void show(Context context) {
        Intent intent = new Intent(context, ChallengeActivity.class);
        // Explicit false, so the selection page opens.
        intent.putExtra(EXTRA_REPEAT, false);
        context.startActivity(intent);
    }


    public static void repeat(Context context) {
        Intent intent = new Intent(context, ChallengeActivity.class);
        intent.putExtra(EXTRA_REPEAT, true);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        PagePresenter presenter = getCurrentPresenter();

        // Summary pages go back to the root page rather than popping one level.
        if (presenter instanceof IsSummaryPage) {
            popToRootAnimated();
        }
        else if (presenter instanceof IsProgressPage) {
            final IsProgressPage progressPresenter = (IsProgressPage)presenter;
            // Progress pages treat back as a cancel request and stay on screen; the presenter
            // decides what follows.
            progressPresenter.onRequestToCancel();
        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * The title comes from the page when it implements HasPageTitle, otherwise from the activity
     * title.
     */
    @Override public void onPageChanged(int index, PagePresenter page) {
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


    private void setBlueActionBar(ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.challengeBlue)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the ball connection screen returns, the saved runnable runs only if a device is
        // now connected; otherwise a progress page is added directly. Either way the runnable is
        // cleared, so it fires at most once.
        if (requestCode == BallConnectionActivity.REQUEST_CODE_BALL_CONNECTION) {
            if (onBallConnectionRunnable != null) {
                if (DeviceFacade.isConnected()) {
                    onBallConnectionRunnable.run();
                } else {
                    addPage(new ChallengeTextProgressPagePresenter(challengeContext));
                }
                onBallConnectionRunnable = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
