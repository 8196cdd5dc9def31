/*
 * Collects the launch parameters for one drill into a ReadyContext, shows a single
 * ReadyPagePresenter, and reports the user's choice back to the caller as a result code. Callers
 * start it with one of the static launchers. These encode drill data as string and primitive
 * extras through setIntentExtra, and initContext decodes the same keys back into enums and a
 * Player. The page delegate maps skip, cancel and start to RESULT_SKIP_PLAYER, RESULT_CANCELED and
 * RESULT_OK, and each of them finishes the activity. The activity id survives recreation through
 * onSaveInstanceState and then overrides the intent value.
 */
package com.dradelio.ist.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.GameType;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.ready.ReadyContext;
import com.dradelio.ist.presenters.ready.ReadyPagePresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadyActivity extends ActionBarNavigationActivity {

    /**
     * Request code used by all three static launchers when calling startActivityForResult, so
     * callers can match the reply in their own onActivityResult.
     */
    public static final int REQUEST_CODE_READY = 34785983;
    /**
     * Custom result code set only by onSkip. It differs from RESULT_OK and RESULT_CANCELED, so a
     * caller can tell a skipped player apart from a start or a cancel.
     */
    public static final int RESULT_SKIP_PLAYER = 43985634;

    /**
     * Built in initContext and handed to the presenter, so both read the same decoded launch
     * parameters.
     */
    private ReadyContext ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_container);

        // Keeps the display on while the user waits on this screen before starting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        attachController(new AnalyticController(this));

        // Must run before the presenter is constructed, because the presenter receives ctx and
        // would otherwise get null.
        initContext(savedInstanceState, intent);

        ReadyPagePresenter readyPage = new ReadyPagePresenter(ctx, new ReadyPagePresenter.Delegate() {
            @Override
            public void onSkipButtonClicked() {
                onSkip();
            }

            @Override
            public void onCancelButtonClicked() {
                onCancelClicked();
            }

            @Override
            public void onActivityStarted() {
                onActivityStart();
            }

            // Announces on the EventBus that a video activity began. onActivityResult fires the
            // matching stopped event when VideoLoadActivity returns.
            public void onVideoActivityStarted() {
                EventBus.fire("event_video_activity_started");
            }
        });
        addPage(readyPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ctx is assigned during onCreate, and the guard skips saving if it was never built. Only
        // the activity id is persisted, and every other field is rebuilt from the intent.
        if (ctx != null) {
            outState.putLong("activityId", ctx.getActivityId());
        }
    }

    private void initContext(Bundle savedInstanceState, Intent intent) {
        // Each string must exactly match a FocusType constant, because valueOf throws
        // IllegalArgumentException otherwise. setIntentExtra writes them with name(), so the round
        // trip matches, and order is kept: {A, B} becomes [A, B].
        final String focusTypeNames[] = getIntent().getStringArrayExtra("focusTypes");
        List<FocusType> focusTypes = new ArrayList<FocusType>();

        this.ctx = new ReadyContext();

        for (String typeName : focusTypeNames) {
            focusTypes.add(FocusType.valueOf(typeName));
        }

        ctx.setContext(this);
        ctx.setFocusTypes(focusTypes);
        // Missing extras fall back to 0, 0 and false here, so a launch without them still builds a
        // context.
        ctx.setActivityId(intent.getLongExtra("activity_id", 0));
        // getPlayer turns a missing or unknown id into the guest player, so ctx always receives a
        // player from PlayerFacade.
        ctx.setPlayer(getPlayer(intent.getStringExtra("playerId")));
        ctx.setGameType(intent.getStringExtra("gameType"));
        ctx.setActivityLimit(intent.getIntExtra("activityLimit", 0));
        ctx.setSoloShooting(intent.getBooleanExtra("isSoloShooting", false));

        // Workout extras
        String workoutType = intent.getStringExtra("workoutType");
        String activityType = intent.getStringExtra("activityType");
        String trainingType = intent.getStringExtra("trainingType");
        String levelType = intent.getStringExtra("levelType");

        // Setters run only for extras that are present, so absent workout fields stay at whatever
        // ReadyContext defaults to.
        if (workoutType != null) ctx.setWorkoutType(WorkoutType.valueOf(workoutType));
        if (activityType != null) ctx.setActivityType(ActivityType.valueOf(activityType));
        if (trainingType != null) ctx.setTrainingType(TrainingType.valueOf(trainingType));
        if (levelType != null) ctx.setLevelType(LevelType.valueOf(levelType));
        // Runs after the intent value was set, so a restored id wins over the original launch id.
        if (savedInstanceState != null) {
            ctx.setActivityId(savedInstanceState.getLong("activityId"));
        }
    }

    @Override
    public boolean showPreviousPage() {
        boolean handled = false;

        if (getCurrentPresenter() instanceof ReadyPagePresenter) {
            ConfirmationDialog.show(
                    this,
                    getConfirmationDialogHeader(),
                    getConfirmationDialogMessage(),
                    new ConfirmationDialog.Callback() {
                        @Override
                        public void onNo() {
                        }

                        @Override
                        public void onYes() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
            );
            handled = true;
        } else {
            handled = super.showPreviousPage();
        }

        return handled;
    }

    private String getConfirmationDialogHeader() {
        // Picks the leave-competition wording when the activityType extra equals Compete's enum
        // name, and the end-activity wording for every other type.
        return StringUtils.equals(getIntent().getStringExtra("activityType"),
                ActivityType.Compete.name()) ?
                getString(R.string.activityCompete_leaveCompetition) :
                getString(R.string.activityReady_endActivity);
    }

    private String getConfirmationDialogMessage() {
        return StringUtils.equals(getIntent().getStringExtra("activityType"),
                ActivityType.Compete.name()) ?
                getString(R.string.activityCompete_leaveCompetitionMessage) :
                getString(R.string.activityReady_endActivityMessage);
    }

    /**
     * Same extras as show without an algorithm, except show_skip is true, for flows where the
     * current player may be skipped.
     */
    public static void showWithSkipPlayer(Activity from,
                                          long activityId,
                                          Player player,
                                          DrillData drill,
                                          int activityLimit) {
        // The activity type is inferred from the caller's class, not passed in.
        Intent intent = new Intent(from, ReadyActivity.class);
        ActivityType type = getActivityTypeFromActivity(from);

        setIntentExtra(intent, type, activityId, player, drill, activityLimit);
        intent.putExtra("show_skip", true);
        from.startActivityForResult(intent, REQUEST_CODE_READY);

    }

    public static void show(Activity from,
                            long activityId,
                            Player player,
                            DrillData drill,
                            int activityLimit) {
        Intent intent = new Intent(from, ReadyActivity.class);
        ActivityType type = getActivityTypeFromActivity(from);
        setIntentExtra(intent, type, activityId, player, drill, activityLimit);
        intent.putExtra("show_skip", false);
        from.startActivityForResult(intent, REQUEST_CODE_READY);

    }

    /**
     * Serializes the drill into extras, with enums written by name() so initContext can decode
     * them with valueOf. A focusTypes array is always written, empty when the drill has none.
     * gameType is added only for Compete drills that also have a focus-type list. playerId is
     * omitted for a null player, which later resolves to the guest.
     */
    private static void setIntentExtra(Intent intent, ActivityType type, long activityId, Player player,
                                       DrillData drill, int activityLimit) {
        List<FocusType> focusTypes = drill.getFocusTypes();
        // Array sized 0 for a null list, e.g. a drill with three focus types yields a length-3
        // array filled in list order below.
        String focusTypeStrings[] = new String[(focusTypes == null)?0:focusTypes.size()];
        if (focusTypes != null) {
            if (type == ActivityType.Compete) {
                intent.putExtra("gameType", GameType.getGameTypeByDrillType(drill.getDrillType()).tr());
            }
            for (int i = 0; i < focusTypes.size(); i++) {
                focusTypeStrings[i] = focusTypes.get(i).name();
            }
        }
        intent.putExtra("focusTypes", focusTypeStrings);
        intent.putExtra("activityLimit", activityLimit);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("activityType", type.name());
        if (drill.getLevelType() != null) {
            intent.putExtra("levelType", drill.getLevelType().name());
        }
        if (drill.getWorkoutType() != null) {
            intent.putExtra("workoutType", drill.getWorkoutType().name());
        }
        if (player != null) intent.putExtra("playerId", player.getId());
        if (drill.getTrainingType() != null) {
            intent.putExtra("trainingType", drill.getTrainingType().name());
        }
    }

    /**
     * Variant that also flags solo shooting: isSoloShooting is true only when the algorithm is
     * Solo, and false for any other value including null.
     */
    public static void show(
            Activity from,
            long activityId,
            Player player,
            DrillData drill,
            int activityLimit,
            ShootingAlgorithmType shootingAlgorithmType) {
        Intent intent = new Intent(from, ReadyActivity.class);
        ActivityType type = getActivityTypeFromActivity(from);

        setIntentExtra(intent, type, activityId, player, drill, activityLimit);
        intent.putExtra("show_skip", false);
        intent.putExtra("isSoloShooting", shootingAlgorithmType == ShootingAlgorithmType.Solo);

        from.startActivityForResult(intent, REQUEST_CODE_READY);
    }

    private void onSkip() {
        ReadyActivity.this.setResult(RESULT_SKIP_PLAYER);
        ReadyActivity.this.finish();
    }

    private void onActivityStart() {
        // The slide_out_bottom transition is applied after finish so this screen slides away while
        // the caller holds.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
    }

    private void onCancelClicked() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
    }

    @Override
    public void onPageChanged(int index, PagePresenter currentPresenter) {
        // Updates the action bar only for presenters that supply a title, and a null title leaves
        // the current one unchanged.
        if (currentPresenter instanceof HasPageTitle) {
            ActionBar actionBar = getActionBar();
            HasPageTitle hasPageTitle = (HasPageTitle) currentPresenter;
            String actionBarTitle = hasPageTitle.getPageTitle();

            if (actionBarTitle != null) {
                actionBar.setTitle(((HasPageTitle) currentPresenter).getPageTitle());
            }
        }

        super.onPageChanged(index, currentPresenter);
    }

    /**
     * Linear search over every player, returning the first whose id equals playerId.
     */
    private Player getPlayer(String playerId){
        Player player = null;

        if (playerId != null) {
            for (Player singlePlayer : PlayerFacade.getAllPlayers()) {
                if (playerId.equals(singlePlayer.getId())) {
                    player = singlePlayer;
                    break;
                }
            }
            // Unknown player ids fall back to the guest player
            if (player == null) {
                player = PlayerFacade.getGuestPlayer();
            }
        } else {
            player = PlayerFacade.getGuestPlayer();
        }

        return player;
    }

    @Override
    protected boolean canGoBackAtIndex(int index) {
        return true;
    }

    private static ActivityType getActivityTypeFromActivity(Activity from) {
        // Challenge is the default for any caller that is not a Compete, Workout or QuickTraining
        // activity.
        ActivityType type = ActivityType.Challenge;

        if (from instanceof CompeteActivity) {
            type = ActivityType.Compete;
        } else if (from instanceof WorkoutActivity) {
            type = ActivityType.Workout;
        } else if (from instanceof QuickTrainingActivity){
            type = ActivityType.SkillTraining;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pairs with onVideoActivityStarted: when the video loader returns, the stopped event lets
        // listeners resume.
        if (requestCode == VideoLoadActivity.REQUEST_CODE_LOAD_VIDEO) {
            EventBus.fire("event_video_activity_stopped");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
