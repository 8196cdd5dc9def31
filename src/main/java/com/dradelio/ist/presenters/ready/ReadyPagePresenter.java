/*
 * Builds the ready screen shown before an activity starts. It fills a start prompt with player
 * details, then adds up to four sections to the scroll container in this order: solo/passer
 * shooting, video instructions, score instructions and how to win. Which sections appear depends
 * on the activity type, training type and focus types in the shared ReadyContext. For workouts the
 * sections are built only after the player's best history arrives from the server; other types
 * build them at once. The page listens on the EventBus until an activity event for its id arrives,
 * then unregisters and calls delegate.onActivityStarted; aboutToLeave also unregisters.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.VideoLoadActivity;
import com.dradelio.ist.event.ActivityEvent;
import com.dradelio.ist.event.ActivityIdChangedEvent;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.specs.HowToWinRepository;
import com.dradelio.ist.model.specs.HowToWinSpecs;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ReadyPagePresenter extends PagePresenter implements EventHandler, HasPageTitle, ReadyVideoInstructionsPresenter.Delegate {

    @UiField
    private FrameLayout frmToStart;

    @UiField
    private LinearLayout lytScrollContainer;

    /**
     * Only onActivityStarted is called from this class.
     */
    private final Delegate delegate;
    private final ReadyToStartPresenter readyToStartPresenter;
    private final ReadyContext ctx;

    /**
     * This stays null except for workouts, where the server response sets it before the sections
     * are built.
     */
    private WorkoutBestHistory bestHistory;
    /**
     * For skill training this is set while the score section is built; otherwise it falls back to
     * the translated workout type.
     */
    private String pageTitle;

    public ReadyPagePresenter(ReadyContext ctx, Delegate delegate) {
        super(ctx.getContext(), R.layout.page_ready);

        this.delegate = delegate;
        this.ctx = ctx;
        this.readyToStartPresenter = new ReadyToStartPresenter(getContext());

        // For non-workout types setupUI runs right here, so the scroll sections exist before the
        // start prompt is added to its own frame.
        getData();
        initReadyToStart();

        // For skill training, getData has already set the title synchronously, so this fallback
        // leaves it alone. For a workout the response comes later, so the workout type's
        // translation is used.
        if (pageTitle == null && ctx.getWorkoutType() != null) {
            pageTitle = WorkoutTypeVisitor.tr(ctx.getWorkoutType());
        }

        // Registration comes last, so events fired earlier are not received. handle tells events
        // apart by class, not by the name they were registered under.
        EventBus.registerEventHandler("event_user_activity_started", this);
        EventBus.registerEventHandler("event_user_activity_progress", this);
        EventBus.registerEventHandler("event_user_activity_id_changed", this);
    }

    private void getData() {
        if (ctx.getActivityType() == ActivityType.Workout) {
            WorkoutFacade.listBestByPlayer(ctx.getPlayer(), new OperationCallback<WorkoutBestHistoryResponse>() {
                @Override
                protected void onResponse(final WorkoutBestHistoryResponse response) {
                    // The history is stored before setupUI so that the workout score section
                    // receives it.
                    bestHistory = response.getData();
                    setupUI();
                }
            });
        } else {
            setupUI();
        }
    }

    private void setupUI() {
        initSoloShootingSection();

        initVideoInstructions();

        initScoreInstructions();

        initHowToWin();
    }

    private void initReadyToStart() {
        if (ctx.getPlayer() != null) {
            readyToStartPresenter.setPlayerName(ctx.getPlayer().getName());

            if (ctx.getPlayer().getPicture() != null) {
                readyToStartPresenter.setPlayerPicture(ctx.getPlayer().getPicture());
            }
        }

        // Shooting gives "shoot" for solo or "chest pass" otherwise. Any other or missing training
        // type gives "dribble".
        if (ctx.getTrainingType() != null
                && ctx.getTrainingType() == TrainingType.Shooting) {
            if (ctx.isSoloShooting()) {
                readyToStartPresenter.setToStartMessage(getString(R.string.activityReady_shootToBegin));
            } else {
                readyToStartPresenter.setToStartMessage(getString(R.string.activityReady_chestPassToBegin));
            }
        } else {
            readyToStartPresenter.setToStartMessage(getString(R.string.activityReady_dribbleToBegin));
        }

        frmToStart.addView(readyToStartPresenter.getView());
    }

    @Override
    public void aboutToLeave() {
        // The page stops receiving events before the start prompt and the base page are torn down.
        unregisterEventHandler();
        readyToStartPresenter.onFinish();
        super.aboutToLeave();
    }

    private void initSoloShootingSection() {
        // Workouts never get this section, even when the training type is Shooting.
        if (ctx.getTrainingType() == TrainingType.Shooting
                && ctx.getActivityType() != ActivityType.Workout) {

            if (ctx.isSoloShooting()) {
                lytScrollContainer.addView(
                        new ReadySoloShootingPresenter(getContext()).getView()
                );
            } else {
                lytScrollContainer.addView(
                        createView(R.layout.presenter_ready_passer_shooting)
                );
            }
        }
    }

    private void initScoreInstructions() {
        // Null focus types skip the score section for every activity type, including workouts.
        if (ctx.getFocusTypes() != null) {
            Presenter scorePresenter = null;

            switch (ctx.getActivityType()) {
                case Workout:
                    scorePresenter = new ReadyWorkoutScorePresenter(
                            getContext(),
                            ctx.getWorkoutType(),
                            ctx.getLevelType(),
                            bestHistory
                    );
                    break;
                case Compete:
                    // The lookup is keyed by the whole focus list. A null result adds no compete
                    // section.
                    HowToWinSpecs winSpecs = HowToWinRepository.lookup(ctx.getFocusTypes());

                    if (winSpecs != null) {
                        scorePresenter = new ReadyCompeteScorePresenter(
                                getContext(),
                                ctx.getWorkoutType(),
                                winSpecs,
                                ctx.getGameType()
                        );
                    }

                    break;
                case SkillTraining:
                    ReadySkillTrainingScorePresenter skillTrainingScorePresenter =
                            new ReadySkillTrainingScorePresenter(
                                    getContext(),
                                    ctx.getFocusTypes(),
                                    ctx.getActivityLimit());
                    // Building the skill-training section also sets the page title as a side
                    // effect.
                    pageTitle = skillTrainingScorePresenter.getTitle();

                    scorePresenter = skillTrainingScorePresenter;
                    break;
            }

            // Activity types not handled by the switch leave this null, so nothing is added.
            if (scorePresenter != null) {
                lytScrollContainer.addView(scorePresenter.getView());
            }
        }
    }

    private void initVideoInstructions() {
        // Video instructions appear only for workouts, and this page acts as their delegate for
        // playVideo.
        if (ctx.getActivityType() == ActivityType.Workout) {
            lytScrollContainer.addView(
                    new ReadyVideoInstructionsPresenter(ctx, this).getView()
            );
        }
    }

    private void initHowToWin() {
        // How-to-win appears only outside workouts, and only with a workout type and at least one
        // focus type.
        if (ctx.getActivityType() != ActivityType.Workout
                && ctx.getWorkoutType() != null
                && ctx.getFocusTypes() != null
                && ctx.getFocusTypes().size() > 0) {
            ReadyHowToWinPresenter howToWinPresenter = new ReadyHowToWinPresenter(
                    getContext(),
                    ctx.getFocusTypes(),
                    ctx.getWorkoutType()
            );

            lytScrollContainer.addView(howToWinPresenter.getView());
        }
    }

    @Override
    public void handle(Event event) {
        if (event instanceof ActivityEvent) {
            ActivityEvent e = (ActivityEvent) event;

            // Unregistering before calling the delegate stops later start or progress events for
            // the same id from calling it again.
            if (e.getActivityId() == ctx.getActivityId()) {
                unregisterEventHandler();
                delegate.onActivityStarted();
            }
        } else if (event instanceof ActivityIdChangedEvent) {
            ActivityIdChangedEvent e = (ActivityIdChangedEvent) event;

            // This tracks an activity whose id is replaced. For example, old id 5 and new id 42
            // move ctx from 5 to 42, and a later ActivityEvent with id 42 triggers the start. The
            // shared ReadyContext is changed in place.
            if (e.getOldActivityId() == ctx.getActivityId()) {
                ctx.setActivityId(e.getNewActivityId());
            }
        }
    }

    private void unregisterEventHandler() {
        EventBus.unregisterEventHandler(this);
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public void playVideo(Video video) {
        // The started event is fired before the video screen opens, and it is paired with the
        // stopped event fired in onActivityResult.
        EventBus.fire("event_video_activity_started");
        VideoLoadActivity.show(getParentActivity(), video);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code used when the video screen was launched
        if (requestCode == 47484949) {
            // All other request codes go straight to the base class without firing an event.
            EventBus.fire("event_video_activity_stopped");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The page's owner implements this. Here the page calls only onActivityStarted.
     */
    public interface Delegate {
        void onSkipButtonClicked();

        void onCancelButtonClicked();

        void onActivityStarted();
    }

}
