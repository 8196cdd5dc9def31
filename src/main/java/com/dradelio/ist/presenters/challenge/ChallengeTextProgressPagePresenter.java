/*
 * Runs one challenge drill and shows its progress live. On construction, init picks one of four
 * widget layouts by checking the exact set of focus types, then scales the widgets. onShow creates
 * and starts an ActivityController, which calls back with dribbling and shooting records, ticks,
 * and end or cancel events. Records are kept in per-run lists and drive the widgets and a running
 * bonusPts total. When the activity ends, a SequentialActions chain adds points, asks for shot
 * accuracy in shooting drills, stores scores and history, and pushes the summary page.
 */
package com.dradelio.ist.presenters.challenge;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.activity.ActivityController;
import com.dradelio.ist.controllers.activity.ActivityControllerFactory;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.presenters.AddPointsPresenter;
import com.dradelio.ist.presenters.BonusPointsPresenter;
import com.dradelio.ist.presenters.ConsecutiveDribbleCounterBgPresenter;
import com.dradelio.ist.presenters.DribbleCounterPresenter;
import com.dradelio.ist.presenters.DribbleTimerPresenter;
import com.dradelio.ist.presenters.LightningFastPresenter;
import com.dradelio.ist.presenters.OrangeBlueDribblePaddlePresenter;
import com.dradelio.ist.presenters.PlayerOnCourtPresenter;
import com.dradelio.ist.presenters.ShootersTouchBgPresenter;
import com.dradelio.ist.presenters.ShootersTouchPresenter;
import com.dradelio.ist.presenters.ShotsRemainingPresenter;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingPowerDribbleCounterBg;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingPowerMeterPresenter;
import com.dradelio.ist.presenters.workout.ShotAccuracyConfirmationDialog;
import com.dradelio.ist.presenters.workout.WorkoutShotSpeedBgPresenter;
import com.dradelio.ist.serverfacade.ChallengeFacade;
import com.dradelio.ist.share.SequentialActions;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.visitor.ScoreVisitor;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.ScaleUtils;

import java.util.ArrayList;

public class ChallengeTextProgressPagePresenter extends PagePresenter implements IsProgressPage, HasPageTitle, ActivityController.Delegate {
    /**
     * In seconds. next() multiplies it by 1000 for the controller and also uses it as the timer's
     * starting value.
     */
    private static final int ACTIVITY_TIME_LIMIT = 20;
    /**
     * For shooting drills the controller's limit is this number of shots, not a time: 10 here
     * versus 20 * 1000 = 20000 for the other drills.
     */
    private static final int SHOOTING_LIMIT = 10;
    private static final int DELAY_BEFORE_SUMMARY_PAGE = 1800; /* ms */
    private static final int DELAY_AFTER_ADD_POINTS = 600; /* ms*/
    private static final int DELAY_BEFORE_ADD_ACCURACY_POINTS = 600; /* ms*/
    /**
     * 1800 + 500 = 2300 ms.
     */
    private static final int DELAY_BEFORE_ACCURACY_DIALOG = 1800 + 500; /* ms*/

    private final Player currentPlayer;
    /**
     * Recreated by setupPlayer on each start, so records from an earlier run are dropped.
     * onChallengeCompleted hands both lists to ctx.
     */
    private ArrayList<DribblingRecord> currentPlayerDribblingRecords;
    private ArrayList<ShootingRecord> currentPlayerShootingRecords;
    private final ChallengeContext ctx;
    private ActivityController controller;
    
    /**
     * Each widget field stays null unless the matching on...Selected method built it, which is why
     * the callbacks null-check the ones they use.
     */
    private DribbleTimerPresenter dribbleTimer;
    private DribbleCounterPresenter dribbleCounterPresenter;
    private SkillTrainingPowerMeterPresenter powerMeter;
    private ShotsRemainingPresenter shotsRemainingPresenter;
    private LightningFastPresenter lightningFastItem;
    private ShootersTouchPresenter shootersTouchItem;
    private BonusPointsPresenter bonusPoints;
    private OrangeBlueDribblePaddlePresenter paddlePresenter;
    private SkillTrainingPowerDribbleCounterBg dribbleCounterBgPresenter;
    
    /**
     * Computed once from the screen in the constructor and used by scaleWidgets, setupPlayer, the
     * coin animation and getPaddleRect.
     */
    private final float scaleRatio;
    
    /**
     * Running bonus total shown by bonusPoints. It is reset to zero just before the summary page
     * is pushed.
     */
    private int bonusPts;
    
    @UiField private FrameLayout frmPageContent;
    @UiField private FrameLayout frmCentralBgWidget;
    @UiField private FrameLayout frmCentralWidget;
    @UiField private FrameLayout frmLeftWidget;
    @UiField private FrameLayout frmRightWidget;
    @UiField private FrameLayout frmTopWidget;
    @UiField private FrameLayout frmTopLeftWidget;
    @UiField private FrameLayout frmTopRightWidget;
    @UiField private FrameLayout frmPlayerOnCourt;
    
    public ChallengeTextProgressPagePresenter(final ChallengeContext ctx) {
        super(ctx.getContext(), R.layout.page_challenge_progress_text);
        this.ctx = ctx;
        this.currentPlayer = ctx.getPlayer();
        
        // Must be set before init(), because scaleWidgets reads it.
        scaleRatio = ScaleUtils.getScaleRatio(getContext());
        
        init();
    }
    
    private void setupPlayer() {
        final PlayerOnCourtPresenter playerOnCourt = new PlayerOnCourtPresenter(getContext(), currentPlayer);
        
        // Clears the frame first, so running setup again replaces the player view instead of
        // stacking a second one.
        frmPlayerOnCourt.removeAllViews();
        frmPlayerOnCourt.addView(playerOnCourt.getView());
        
        currentPlayerDribblingRecords = new ArrayList<DribblingRecord>();
        currentPlayerShootingRecords = new ArrayList<ShootingRecord>();
        // Only the rapid fire and muscle ball layouts create a paddle.
        if(paddlePresenter != null) {
            paddlePresenter.setPlayer(currentPlayer);
        }
        
        // Scales the player view anchored at the bottom center of its frame.
        ScaleUtils.scaleWidget(frmPlayerOnCourt, scaleRatio, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    @Override
    public void aboutToLeave() {
        // controller is assigned only in next(), which onShow calls, so this method expects the
        // page to have been shown first.
        controller.abort();
        super.aboutToLeave();
    }
    
    @Override
    public void onShow() {
        // The controller and the record lists are created here, when the page is shown, not in the
        // constructor.
        this.next();
        super.onShow();
    }

    @Override
    public void onDribblingRecord(final DribblingRecord dribblingRecord) {
        // The record is stored before any widget is updated, so the list is the full history for
        // this run.
        currentPlayerDribblingRecords.add(dribblingRecord);
        
        if (dribbleCounterPresenter != null) {
            dribbleCounterPresenter.onDribblingRecord(dribblingRecord);
        }
        
        if (paddlePresenter != null) {
            paddlePresenter.onDribblingRecord(dribblingRecord);
        }
        
        if (powerMeter != null) {
            // Divides the moving average by the focus type's denominator. Both the meter and the
            // counter background receive the same value.
            double dribblePower = dribblingRecord.getDribbleIntensityMovingAverage()/FocusType.DribbleIntensity.getDenominator();
            
            powerMeter.setCurrentPower(dribblePower);
            
            // dribbleCounterBgPresenter is created together with powerMeter in
            // onMuscleBallSelected, so it exists whenever this branch runs.
            dribbleCounterBgPresenter.setDribblePower(dribblePower);
        }
    }

    @Override
    public void onShootingRecord(ShootingRecord shootingRecord) {
        currentPlayerShootingRecords.add(shootingRecord);
        
        double shotSpeed;
        int lightningFastBonusPts;
        // init sets at most one of lightningFastItem and shootersTouchItem, so at most one of the
        // two branches runs for a given record.
        if (lightningFastItem != null) {
            shotSpeed = shootingRecord.getCurrentShotReleaseTime()/FocusType.ReleaseTime.getDenominator();
            lightningFastBonusPts = getLightningFastBonusPts(shootingRecord);
            
            bonusPts += lightningFastBonusPts;
            
            // The shot number is the count including this record. For example, the third record
            // shows shot 3.
            lightningFastItem.setShotNumber(currentPlayerShootingRecords.size());
            lightningFastItem.setSpeedLastShot(shotSpeed);
            lightningFastItem.setBonusPts(lightningFastBonusPts);
            
            // shotsRemainingPresenter and bonusPoints are created in the same selection method as
            // lightningFastItem, so they are non-null here.
            shotsRemainingPresenter.setTotalShotMade(currentPlayerShootingRecords.size());
            bonusPoints.setBonusPts(bonusPts);
        }
        
        double shotArc;
        int shootersTouchBonusPts;
        if (shootersTouchItem != null) {
            shotArc = (float)(shootingRecord.getCurrentShotArc()/FocusType.ShotArc.getDenominator());
            shootersTouchBonusPts = getShootersTouchBonusPts(shootingRecord);
            
            bonusPts += shootersTouchBonusPts;
            
            shootersTouchItem.setShotValue(Double.valueOf(shotArc));
            shootersTouchItem.setBonusPts(shootersTouchBonusPts);
            
            // As above, the shooter's touch layout also builds the shot counter and bonus display
            // alongside its item.
            shotsRemainingPresenter.setTotalShotMade(currentPlayerShootingRecords.size());
            bonusPoints.setBonusPts(bonusPts);
        }
    }

    @Override
    public void onActivityStarted() {
    }

    @Override
    public void onActivityEnded() {
        // Only dribbling layouts have a timer, and only shooting layouts have a shot counter, so
        // each end call depends on the drill.
        if (dribbleTimer != null) {
            dribbleTimer.setDone(true);
        }
        
        if (shotsRemainingPresenter != null) {
            shotsRemainingPresenter.setDone();
        }
        
        this.showSummaryPage();
    }
    
    private void showSummaryPage() {
        // This outer action's run is the step that stores the results and opens the summary page.
        // Each step pushed below hands control on by calling runNextAction or by passing
        // getNextAction() as a completion callback.
        final SequentialActions actions = new SequentialActions() {
            @Override
            public void run() {
                // The total only feeds the on-screen display. The stored score is recomputed in
                // onChallengeCompleted from the drill data and shooting records.
                bonusPts = 0;
                onChallengeCompleted();
                pushPage(new ChallengeSummaryPagePresenter(ctx));
            }
        };
        
        actions.push(DELAY_BEFORE_SUMMARY_PAGE);
        // Only the muscle ball layout has a power meter. It adds the dribble intensity score to
        // the paddle or the bonus counter, then plays a flying-coin animation that continues the
        // chain when it finishes.
        if (powerMeter != null) {
            actions.push(getAddPointsAction(ScoreVisitor.getScoreForDribbleIntensity(ctx.getDrillData())), DELAY_AFTER_ADD_POINTS);
            actions.push(new SequentialActions() {
                @Override
                public void run() {
                    addMuscleBallIntensityPoints(getNextAction());
                }
                
            });
        }
        
        // Shooting drills get three extra steps: refreshing the bonus display, the accuracy
        // dialog, and a 2300 ms delay.
        if (ctx.getTrainingType() == TrainingType.Shooting) {
            actions.push(new SequentialActions() {
                @Override
                public void run() {
                    if (bonusPoints != null) {
                        bonusPoints.setBonusPts(bonusPts);
                    }
                    runNextAction();
                }
                
            }, DELAY_AFTER_ADD_POINTS);
            
            actions.push(new SequentialActions() {
                @Override
                public void run() {
                    // The shot count is passed for both counts. For example, ten recorded shots
                    // pass 10 and 10.
                    ShotAccuracyConfirmationDialog.show(
                            ctx.getContext(),
                            currentPlayerShootingRecords.size(),
                            currentPlayerShootingRecords.size(), true,
                        new ShotAccuracyConfirmationDialog.Callback() {
                        @Override
                        public void onConfirmation(int accurateShots) {
                            ctx.getDrillData().setAccurateShots(accurateShots);
                            // Each confirmed accurate shot is worth 10 bonus points, so 7 accurate
                            // shots add 70. The count is also stored on the drill data.
                            bonusPts += (accurateShots * 10);
                            runNextAction();
                        }
                    });
                }
                
            }, DELAY_BEFORE_ADD_ACCURACY_POINTS);
            
            actions.push(DELAY_BEFORE_ACCURACY_DIALOG);
        }
        
        actions.execute();
    }
    
    /**
     * BallHandling drills send the points to the paddle, which exists only in the dribbling
     * layouts. All other types add the points to bonusPts and refresh the bonus display if there
     * is one.
     */
    private SequentialActions getAddPointsAction(final int points) {
        SequentialActions addPointsAction;
        
        if (ctx.getTrainingType() == TrainingType.BallHandling) {
            addPointsAction = new SequentialActions() {
                @Override
                public void run() {
                    paddlePresenter.addPoints(points);
                    runNextAction();
                }
            };
        } else {
            addPointsAction = new SequentialActions() {
                @Override
                public void run() {
                    bonusPts += points;
                    if (bonusPoints != null) {
                        bonusPoints.setBonusPts(bonusPts);
                    }
                    runNextAction();
                }
            };
        }
        
        return addPointsAction;
    }

    @Override
    public void onActivityCanceled() {
        // The canceled flag is set before the history entry is created, so that entry records the
        // drill as canceled. The stack is then reset to the challenge selection page.
        ctx.getDrillData().setCanceled(true);
        ChallengeFacade.createHistory(ctx);
        
        this.resetStackWithPageAnimated(new ChallengeSelectionPagePresenter(this.ctx));
    }

    @Override
    public void onActivityTick(long activityLimitLeft) {
        if (dribbleTimer !=null) {
            // The cast applies before the division, so milliseconds are cut down to whole seconds:
            // 19500 shows as 19.
            dribbleTimer.setTime((int)activityLimitLeft/1000);
        }
    }

    @Override
    public void onRequestToCancel() {
        ConfirmationDialog.show(
            this.getContext(),
            this.getString(R.string.activityChallenge_leaveChallenge),
            this.getString(R.string.activityChallenge_leaveChallengeMessage),
            new ConfirmationDialog.Callback() {
                @Override
                public void onYes() {
                    // A running activity is aborted through the controller. If nothing is running,
                    // the cancellation is handled here directly.
                    if (controller != null && controller.isActivityRunning()) {
                        controller.abort();
                    }
                    else {
                        onActivityCanceled();
                    }
                }

                @Override
                public void onNo() {
                }
                
            }
        );
    }
    
    private void next() {
        // A new controller is built for each start from the parent activity, this page as
        // delegate, the drill data and the player.
        controller = ActivityControllerFactory.create(getParentActivity(), this, ctx.getDrillData(), currentPlayer);
        controller.setShootingAlgorithmType(ctx.getAlgorithmType());
        if (ctx.getTrainingType() == TrainingType.Shooting) {
            controller.setActivityLimit(SHOOTING_LIMIT);
        } else {
            controller.setActivityLimit(ACTIVITY_TIME_LIMIT * 1000);
        }

        if(dribbleTimer != null) {
            // The timer display is reset to the full 20 seconds before the drill starts.
            dribbleTimer.setTime(ACTIVITY_TIME_LIMIT);
        }
        
        // Sets up the record lists and the player view before start(), so they are ready for the
        // first callback.
        this.setupPlayer();
        controller.start();
    }

    @Override
    public String getPageTitle() {
        return ctx.getGameType().tr();
    }
    
    private void init() {
        // Matches exact focus-type sets by size and contents. Any other combination builds no
        // widgets, leaving only the player view, which setupPlayer adds.
        if (ctx.getFocusTypes().size() == 1 && ctx.getFocusTypes().contains(FocusType.TotalDribbles)) {
            this.onRapidFireSelected();
        } else if (ctx.getFocusTypes().size() == 2 && ctx.getFocusTypes().contains(FocusType.TotalDribbles) && ctx.getFocusTypes().contains(FocusType.DribbleIntensity)) {
            this.onMuscleBallSelected();
        } else if (ctx.getFocusTypes().size() == 2 && ctx.getFocusTypes().contains(FocusType.ShotAccuracy) && ctx.getFocusTypes().contains(FocusType.ShotArc)) {
            this.onShootersTouchSelected();
        } else if (ctx.getFocusTypes().size() == 2 && ctx.getFocusTypes().contains(FocusType.ShotAccuracy) && ctx.getFocusTypes().contains(FocusType.ReleaseTime)) {
            this.onLightningFastSelected();
        }
        
        scaleWidgets();
    }
    
    private void scaleWidgets() {
        // Widgets are only scaled up. A ratio of 1 or less leaves them at their layout size.
        if (scaleRatio > 1) {
            frmCentralWidget.setScaleY(scaleRatio);
            frmCentralWidget.setScaleX(scaleRatio);
            
            frmCentralBgWidget.setScaleY(scaleRatio);
            frmCentralBgWidget.setScaleX(scaleRatio);
    
            ScaleUtils.scaleWidget(frmRightWidget, scaleRatio, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ScaleUtils.scaleWidget(frmLeftWidget, scaleRatio, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }
    
    private void onRapidFireSelected() {
        dribbleTimer = new DribbleTimerPresenter(getContext(), ACTIVITY_TIME_LIMIT);
        dribbleCounterPresenter = new DribbleCounterPresenter(getContext());
        paddlePresenter = new OrangeBlueDribblePaddlePresenter(getContext());
        
        frmCentralBgWidget.addView(new ConsecutiveDribbleCounterBgPresenter(getContext()).getView());
        
        frmCentralWidget.addView(dribbleCounterPresenter.getView());
        frmTopWidget.addView(dribbleTimer.getView());
        
        frmRightWidget.addView(paddlePresenter.getView());
    }
    
    private void onMuscleBallSelected() {
        dribbleTimer = new DribbleTimerPresenter(getContext(), ACTIVITY_TIME_LIMIT);
        dribbleCounterBgPresenter = new SkillTrainingPowerDribbleCounterBg(getContext());
        dribbleCounterPresenter = new DribbleCounterPresenter(getContext());
        paddlePresenter = new OrangeBlueDribblePaddlePresenter(getContext());
        powerMeter = new SkillTrainingPowerMeterPresenter(getContext());
        
        frmCentralBgWidget.addView(dribbleCounterBgPresenter.getView());
        
        frmCentralWidget.addView(dribbleCounterPresenter.getView());
        frmTopWidget.addView(dribbleTimer.getView());
        
        frmRightWidget.addView(paddlePresenter.getView());
        frmLeftWidget.addView(powerMeter.getView());
    }
    
    private void addMuscleBallIntensityPoints(final Runnable endAction) {
        final AddPointsPresenter flyCoins = new AddPointsPresenter(getContext(), frmPageContent, scaleRatio);
        final String obverseTitle = getString(R.string.activityChallenge_dribbleIntensityScore);
        // The shown intensity is multiplied by 1.5 and rounded. For example, 40 is shown as "60".
        final String obverseValue = Integer.toString((int)Math.round(ctx.getDrillData().getDisplayIntensity()*1.5));
        final String reverseTitle = getString(R.string.activityChallenge_bonusPoints);
        final int bonus = ScoreVisitor.getScoreForDribbleIntensity(ctx.getDrillData());
        // %+d always prints a sign: 15 becomes "+15", -3 becomes "-3" and 0 becomes "+0".
        final String reverseValue = String.format("%+d", bonus);
        final Rect paddleRect = getPaddleRect();
        
        // The coins fly to a point one third of the way across the paddle's width, at its vertical
        // center.
        flyCoins.setFinalPosition(paddleRect.left + (paddleRect.width()/3), paddleRect.centerY());
        flyCoins.animateWithFlip(obverseTitle, obverseValue, reverseTitle, reverseValue, endAction);
    }
    
    // Calculates the location of the right-hand paddle on-screen.
    private Rect getPaddleRect() {
        final Rect rect = new Rect(0, 0, 0, 0);
        final Drawable paddleDrawable = this.getContext().getResources().getDrawable(R.drawable.img_orange_paddle);
        
        // The paddle view is treated as vertically centered in the page after scaling. For
        // example, page height 1000, view height 400, scale 1.5 and paddle Y 100 give (1000 - 600)
        // / 2 + 150 = 350.
        rect.top = (frmPageContent.getHeight() - (int)(paddlePresenter.getView().getHeight()*scaleRatio))/2 + (int)(paddlePresenter.getCurrentPaddleY()*scaleRatio);
        rect.bottom = rect.top + (int)(paddleDrawable.getIntrinsicHeight()*scaleRatio);
        rect.right = frmPageContent.getWidth();
        // The rectangle is flush with the page's right edge, and its width is the scaled intrinsic
        // width of the orange paddle drawable.
        rect.left = rect.right - (int)(paddleDrawable.getIntrinsicWidth()*scaleRatio);
        
        return rect;
    }
    
    private void onShootersTouchSelected() {
        final ShootersTouchBgPresenter glowPresenter = new ShootersTouchBgPresenter(getContext());
        
        shotsRemainingPresenter = new ShotsRemainingPresenter(getContext(), SHOOTING_LIMIT);
        frmTopLeftWidget.addView(shotsRemainingPresenter.getView());
        
        bonusPoints = new BonusPointsPresenter(getContext(), this.getString(R.string.activityChallenge_arcPts));
        // Arc points are shown without a sign. The lightning fast layout shows its sign.
        bonusPoints.setSignDisplayed(false);
        frmTopRightWidget.addView(bonusPoints.getView());
        
        shootersTouchItem = new ShootersTouchPresenter(getContext(), glowPresenter);
        frmCentralWidget.addView(shootersTouchItem.getView());
        
        frmCentralBgWidget.addView(glowPresenter.getView());
    }
    
    private void onLightningFastSelected() {
        final WorkoutShotSpeedBgPresenter glowPresenter = new WorkoutShotSpeedBgPresenter(getContext());
        
        shotsRemainingPresenter = new ShotsRemainingPresenter(getContext(), SHOOTING_LIMIT);
        frmTopLeftWidget.addView(shotsRemainingPresenter.getView());
        
        bonusPoints = new BonusPointsPresenter(getContext(), this.getString(R.string.activityChallenge_speedPts));
        bonusPoints.setSignDisplayed(true);
        frmTopRightWidget.addView(bonusPoints.getView());
        
        lightningFastItem = new LightningFastPresenter(getContext(), glowPresenter);
        frmCentralWidget.addView(lightningFastItem.getView());
        
        frmCentralBgWidget.addView(glowPresenter.getView());
    }
    
    private int getLightningFastBonusPts(final ShootingRecord shootingRecord) {
        return ScoreVisitor.getReleaseTimeScoreForShootingRecord(shootingRecord);
    }
    
    private int getShootersTouchBonusPts(final ShootingRecord shootingRecord) {
        return ScoreVisitor.getArcScoreForShootingRecord(shootingRecord);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // controller is null until the page has been shown, so results that arrive before then go
        // only to the superclass.
        if(controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void onChallengeCompleted() {
        final Player player = ctx.getPlayer();
        
        // The run's records are handed to ctx first, because the score below is computed from
        // ctx's shooting records.
        ctx.setShootingRecords(currentPlayerShootingRecords);
        ctx.setDribblingRecords(currentPlayerDribblingRecords);
        
        ctx.getDrillData().setScore(ScoreVisitor.getScore(ctx.getDrillData(), ctx.getShootingRecords()));
        ctx.getDrillData().setCanceled(false);
        // The player's social score grows by the same score just stored on the drill data.
        player.setSocialScore(
            player.getSocialScore() + ScoreVisitor.getScore(ctx.getDrillData(), ctx.getShootingRecords())
        );
        // Records the game type, workout type and algorithm type of this run as a recent
        // challenge.
        ctx.addRecentChallenge(
            new RecentChallenge(
                ctx.getGameType(),
                ctx.getWorkoutType(),
                ctx.getAlgorithmType()
            )
        );
        // A history entry is created, then the whole context, including the player's new social
        // score, is saved.
        ChallengeFacade.createHistory(ctx);
        DatastoreFacade.save(ctx);
    }
}
