/*
 * Runs a workout session on a WorkoutContext created by DatastoreFacade and filled from player,
 * workout and level extras. Without the repeat flag it shows the entry page. With it, it fetches
 * the player's best history asynchronously and then waits for the device connection before adding
 * the progress page. The started flag, set in onStart, gates showPage in that late callback. On a
 * summary page Back starts a fresh workout, and on a progress page it asks the page to cancel.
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
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.ist.presenters.workout.WorkoutEntryPagePresenter;
import com.dradelio.ist.presenters.workout.WorkoutProgressPagePresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;

public class WorkoutActivity extends DrawerNavigationActivity {

    /**
     * Extra keys shared by the static launchers and onCreate.
     */
    private static final String EXTRA_PLAYER = "playerId";
    private static final String EXTRA_WORKOUTTYPE = "workoutType";
    private static final String EXTRA_LEVELTYPE = "levelType";
    private static final String EXTRA_REPEAT = "repeat";

    private WorkoutContext workoutContext;

    /**
     * Consumed in onActivityResult: it runs if the device is connected, and is cleared in both
     * branches so it runs at most once.
     */
    private Runnable onBallConnectionRunnable;
    /**
     * Read by the connection callback so showPage(0) is only called once onStart has run.
     */
    private boolean started = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        workoutContext = DatastoreFacade.createWorkoutContext(this);

        attachController(new AnalyticController(this));
        attachController(new BatteryMenuOptionController(this));
        attachController(new ConnectionController(this));

        if (getIntent().hasExtra(EXTRA_PLAYER)) {
            // Looked up through PlayerFacade.getPlayer, unlike ReadyActivity, which falls back to
            // the guest itself.
            workoutContext.setPlayer(PlayerFacade.getPlayer(getIntent().getStringExtra(EXTRA_PLAYER)));
        }

        if (getIntent().hasExtra(EXTRA_WORKOUTTYPE)) {
            WorkoutType workoutType = WorkoutType.valueOf(getIntent().getStringExtra(EXTRA_WORKOUTTYPE));
            // The training type is taken from the workout type, so both stay consistent.
            workoutContext.setTrainingType(workoutType.getTrainingType());
            workoutContext.setWorkoutType(workoutType);
        }

        if (getIntent().hasExtra(EXTRA_LEVELTYPE)) {
            workoutContext.setLevelType(LevelType.valueOf(getIntent().getStringExtra(EXTRA_LEVELTYPE)));
        }

        // Repeat path: no page exists until the history response arrives, and startProgressPage
        // adds one.
        if (getIntent().getBooleanExtra(EXTRA_REPEAT, false)) {
            WorkoutFacade.listBestByPlayer(
                    workoutContext.getPlayer(),
                    new OperationCallback<WorkoutBestHistoryResponse>() {

                        @Override
                        protected void onResponse(WorkoutBestHistoryResponse response) {
                            WorkoutBestHistory bestHistory = response.getData();
                            // A missing history leaves the best drill data null, and the progress
                            // page still starts.
                            workoutContext.setBestDrillData((bestHistory == null) ? null : bestHistory
                                    .getData(workoutContext.getWorkoutType()));

                            startProgressPage(workoutContext);
                        }
                    });
        } else {
            addPage(new WorkoutEntryPagePresenter(workoutContext));
        }
    }

    @Override
    protected void onStart() {
        started = true;
        super.onStart();
    }

    /**
     * Resumes the ConnectionController, then adds the progress page only once doEnsureConnection
     * runs its callback. Without the controller the assertion fires and no page is added.
     */
    private void startProgressPage(final WorkoutContext workoutContext){
        ConnectionController ctrl = getController(ConnectionController.class);
        D.ASSERT(ctrl != null);
        if (ctrl != null) {
            ctrl.onResume();
            ctrl.doEnsureConnection(new Runnable() {
                @Override
                public void run() {
                    addPage(new WorkoutProgressPagePresenter(workoutContext));
                    if (started) showPage(0);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when a connection runnable is pending. If the device is connected it resumes
        // that flow, otherwise it falls back to the entry page.
        if (requestCode == 34785984 && onBallConnectionRunnable != null) {
            if (DeviceFacade.isConnected()) {
                 onBallConnectionRunnable.run();
                 onBallConnectionRunnable = null;
            } else {
                addPage(new WorkoutEntryPagePresenter(workoutContext));
                onBallConnectionRunnable = null;
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void show(Context context){
        // Fresh start: repeat is false, so onCreate shows the entry page.
        Intent intent = new Intent(context, WorkoutActivity.class);
        intent.putExtra(EXTRA_REPEAT, false);
        context.startActivity(intent);
    }

    /**
     * workoutType, levelType and player are dereferenced, so none may be null. Repeat is true, so
     * onCreate loads the best history and goes to the progress page.
     */
    public static void show(Context context, WorkoutType workoutType, LevelType levelType, Player player) {
        Intent intent = new Intent(context, WorkoutActivity.class);
        intent.putExtra(EXTRA_REPEAT, true);
        intent.putExtra(EXTRA_WORKOUTTYPE, workoutType.toString());
        intent.putExtra(EXTRA_LEVELTYPE, levelType.toString());
        intent.putExtra(EXTRA_PLAYER, player.getId());
        context.startActivity(intent);
    }

    /**
     * Sets only the repeat flag, so the context keeps the player and types that
     * createWorkoutContext produced.
     */
    public static void repeat(Context context){
        Intent intent = new Intent(context, WorkoutActivity.class);
        intent.putExtra(EXTRA_REPEAT, true);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        PagePresenter currentPresenter = getCurrentPresenter();

        if (currentPresenter instanceof IsSummaryPage) {
            // Launches a fresh entry flow and closes this instance, so Back from a summary never
            // returns to the finished workout.
            show(this);
            finish();
        } else if (currentPresenter instanceof IsProgressPage) {
                IsProgressPage progressPage = (IsProgressPage) currentPresenter;
                progressPage.onRequestToCancel();
        } else {
        super.onBackPressed();
        }
    }

    @Override
    public void onPageChanged(int index, PagePresenter currentPresenter) {
        ActionBar actionBar = getActionBar();
        // Summary pages get the orange action bar.
        if (currentPresenter instanceof IsSummaryPage) {
            setOrangeActionBar(actionBar);
        }
        // Presenters without a title fall back to the activity's own title.
        if (currentPresenter instanceof HasPageTitle) {
            HasPageTitle hasPageTitle = (HasPageTitle)currentPresenter;
            String pageTitle = hasPageTitle.getPageTitle();
            actionBar.setTitle(pageTitle);
        } else {
            actionBar.setTitle(getTitle());
        }

        super.onPageChanged(index, currentPresenter);
    }

    private void setOrangeActionBar(ActionBar actionBar){
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_orange));
        actionBar.setIcon(R.drawable.ic_launcher_orange);
    }
}
