/*
 * Runs the live screen of one workout drill. It builds the targets for the chosen workout and
 * level, creates an activity controller, and sets up either dribbling widgets (timer, counter,
 * control and power meters) or shooting widgets (shots remaining, release speed), depending on the
 * training type. The controller is started when the page shows and aborted when it leaves. It
 * calls back with records, ticks, end, cancel and cancel-request events. Each record is stored in
 * the shared workout context and then drawn on the widgets. When the drill ends the data is saved
 * and the page moves to a summary; after a cancel it returns to a previous or entry page.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.controllers.activity.ActivityController;
import com.dradelio.ist.controllers.activity.ActivityControllerFactory;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.specs.RequiredMetrics;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.DribbleTimerPresenter;
import com.dradelio.ist.presenters.PlayerOnCourtPresenter;
import com.dradelio.ist.presenters.ShotsRemainingPresenter;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.ScaleUtils;

public class WorkoutProgressPagePresenter extends PagePresenter
                                          implements IsProgressPage, ActivityController.Delegate, HasPageTitle {
  /**
   * Ball-handling drills end on time: the controller gets it in milliseconds (20 × 1000 = 20000)
   * and the on-screen timer gets it in seconds.
   */
  private static final int DRIBBLING_TIME_LIMIT_SECONDS = 20;

  /**
   * When true, finishing relaunches the workout instead of showing the summary, and the
   * shot-accuracy question is skipped.
   */
  private boolean shouldRepeatActivity = false;
  /**
   * True while the leave confirmation dialog is open; an activity end that arrives then is held in
   * runnableActivityEnded until the dialog is answered with no.
   */
  private boolean userResponsePending;
  private Runnable runnableActivityEnded;
  
  /**
   * Shared workout state: it receives every record and the required metrics, and it is handed on
   * to the summary or entry page.
   */
  private final WorkoutContext ctx;
  private final RequiredMetrics requiredMetrics;
  private final ActivityController controller;
  private final PlayerOnCourtPresenter playerOnCourt;
  
  // Widgets
  @UiField private FrameLayout frmTopWidget;
  @UiField private FrameLayout frmCentralWidget;
  @UiField private FrameLayout frmCentralBgWidget;
  @UiField private FrameLayout frmPower;
  @UiField private FrameLayout frmControl;
  @UiField private FrameLayout frmPlayerOnCourt;

  // Dribbling 
  private WorkoutDribbleCounterPresenter dribbleCounter;
  /**
   * Dribbling widgets stay null for shooting drills; powerMeter also stays null when the level
   * requires no intensity.
   */
  private WorkoutControlMeterPresenter controlMeter;
  private WorkoutPowerMeterPresenter powerMeter;
  private DribbleTimerPresenter dribbleTimer;

  // Shooting
  private WorkoutShotSpeedPresenter shotSpeedItem;
  /**
   * Shooting widgets; both stay null for ball-handling drills.
   */
  private ShotsRemainingPresenter shotRemainingPresenter;

  public WorkoutProgressPagePresenter(WorkoutContext ctx) {
    super(ctx.getContext(), R.layout.page_workout_progress);

    this.ctx = ctx;
    // Computed once from the workout and level, kept here and also stored on the context.
    requiredMetrics = SuccessMetrics.valueOf(ctx.getWorkoutType(), ctx.getLevelType());
    ctx.setRequiredMetrics(requiredMetrics);
    // The drill data gets the focus types before the controller is created from it.
    ctx.getDrillData().setFocusTypes(ctx.getFocusTypes());

    controller = ActivityControllerFactory.create(getParentActivity(), this,
        ctx.getDrillData(), ctx.getPlayer());

    playerOnCourt = new PlayerOnCourtPresenter(getContext(), ctx.getPlayer());
    frmPlayerOnCourt.addView(playerOnCourt.getView());

    // Initialize specific items / metrics
    if (ctx.getTrainingType() == TrainingType.BallHandling) {
      // Ball handling is limited by time here, while shooting below is limited by a shot count.
      controller.setActivityLimit(DRIBBLING_TIME_LIMIT_SECONDS * 1000);
      initDribblingItems();
    } else {
      WorkoutShotSpeedBgPresenter glowPresenter = new WorkoutShotSpeedBgPresenter(getContext());
      shotSpeedItem = new WorkoutShotSpeedPresenter(getContext(), requiredMetrics.getNeededTime(), glowPresenter);
      shotRemainingPresenter = new ShotsRemainingPresenter(getContext(), requiredMetrics.getNeededTotalShots());
      frmTopWidget.addView(shotRemainingPresenter.getView());
      frmCentralWidget.addView(shotSpeedItem.getView());
      frmCentralBgWidget.addView(glowPresenter.getView());
      // For shooting the limit is a number of shots, not milliseconds.
      controller.setActivityLimit(requiredMetrics.getNeededTotalShots());
    }
    
    scaleWidgets();
  }

  @Override
  public void aboutToLeave() {
    // Stops the controller before the page goes away; onShow starts it again when the page is
    // shown.
    controller.abort();
    super.aboutToLeave();
  }

  @Override
  public void onShow() {
    controller.start();
    super.onShow();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results go to the controller first, then to the base class.
    controller.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  // START ActivityController.Delegate

  @Override
  public void onDribblingRecord(DribblingRecord dribblingRecord) {
    ctx.addRecord(dribblingRecord);
    updatePage(dribblingRecord);
  }

  @Override
  public void onShootingRecord(ShootingRecord shootingRecord) {
    // Added before updatePage, which uses ctx.getShootingRecords().size() as the shot number, so
    // the new shot is already counted.
    ctx.addRecord(shootingRecord);
    updatePage(shootingRecord);
  }

  @Override
  public void onActivityStarted() {}

  @Override
  public void onActivityEnded() {
    // Wraps the end handling so it can run now or later. For a shooting end that is not a repeat,
    // the user is first asked how many of the recorded shots were accurate, and finish runs only
    // after that answer. Otherwise finish runs at once.
    runnableActivityEnded = new Runnable() {
      @Override
      public void run() {
        if (controller.getTrainingType() == TrainingType.Shooting && !shouldRepeatActivity) {
          ShotAccuracyConfirmationDialog.show(ctx.getContext(),
              shotSpeedItem.getShotNumber(), ctx.getShootingRecords().size(), new ShotAccuracyConfirmationDialog.Callback() {
            @Override
            public void onConfirmation(int value) {
              ctx.setAccurateShots(value);
              finish();
            }
          });
        } else {
          finish();
        }
      }
    };
    
    // If the leave dialog is open, the runnable is kept, and onCloseConfirmationDialog runs it
    // when the user answers no.
    if (!userResponsePending) {
      runnableActivityEnded.run();
      runnableActivityEnded = null;
    }
  }

  @Override
  public void onActivityCanceled() {
    // A canceled drill is still written to history, flagged as canceled, before the context data
    // is cleared.
    ctx.getDrillData().setCanceled(true);
    WorkoutFacade.createHistory(ctx);
    ctx.clearData();
    
    // With no previous page to return to, the stack is reset to a new entry page.
    if (!showPreviousPage()) {
      resetStackWithPageAnimated(new WorkoutEntryPagePresenter(ctx));
    }
  }

  @Override
  public void onActivityTick(long millisectondsRemaining) {
    // Update timer
    if (dribbleTimer != null) {
      // The long is cast to int before the division, so partial seconds are cut off: 12999 ms
      // shows 12.
      dribbleTimer.setTime((int)(millisectondsRemaining) / 1000);
    }
  }

  @Override
  public void onRequestToCancel() {
    // The pending flag is set before the dialog appears, so an end that arrives meanwhile is
    // deferred.
    onShowConfirmationDialog();

    ConfirmationDialog.show(getContext(),
        getString(R.string.activityWorkout_leaveWorkout),
        getString(R.string.activityWorkout_leaveWorkoutMessage),
        new ConfirmationDialog.Callback() {
      @Override
      public void onYes() {
        // A running drill is aborted through the controller; if it has already stopped, the cancel
        // handling runs here directly.
        if (controller.isActivityRunning()) {
          controller.abort();
        } else {
          onActivityCanceled();
        }
      }

      @Override
      public void onNo() {
        // Declining clears the pending flag and runs any activity end held back while the dialog
        // was open.
        onCloseConfirmationDialog();
      }
    });
  }

  // END ActivityController.Delegate
  
  private void finish() {
    // Commit data
    DatastoreFacade.save(ctx);
    // Marks the drill as completed before its history entry is created.
    ctx.getDrillData().setCanceled(false);
    
    WorkoutFacade.createHistory(ctx);
    if (shouldRepeatActivity) {
      WorkoutActivity.repeat(getContext());
      finishParentActivity();
    } else {
      pushPage(new WorkoutSummaryPagePresenter(ctx));
    }
  }

  /**
   * Turns a dribbling record into the control percentage, dribble count and power shown on screen.
   */
  private void updatePage(DribblingRecord dribblingRecord) {
    if (controlMeter != null) {
      double bufferEnd   = dribblingRecord.getSampleCountToBufferEnd();
      double lastDribble = dribblingRecord.getSampleCountToLastDribble();
      double firstDribble = dribblingRecord.getSampleCountToFirstDribble();
      double meanPeriod = dribblingRecord.getAverageDribbleSpeed();
      double timeInControl = dribblingRecord.getSampleCountInControl();
      int control = 0;
          
      // Both sample counts are scaled by 10 and compared with twice the mean period. If the last
      // dribble is recent, control is measured from the first to the last dribble; otherwise it is
      // measured up to the buffer end, so a pause lowers it. Example: bufferEnd 500, lastDribble
      // 490 and meanPeriod 60 give 100 < 120; with firstDribble 90 and 300 samples in control,
      // control = ceil(100·300/400) = 75.
      if (bufferEnd * 10 - lastDribble * 10 < meanPeriod * 2) {
        if (lastDribble - firstDribble != 0)
          control = (int)Math.ceil(100 * timeInControl / (lastDribble - firstDribble));
      } else {
        if (bufferEnd - firstDribble != 0)
          control = (int)Math.ceil(100 * timeInControl / (bufferEnd - firstDribble));
      }
      
      // Force percentage between 0 and 100
      control = Math.min(100, Math.max(0, control));
      
      // A zero result is not sent, so the meter keeps its previous value.
      if (control != 0)
        controlMeter.setCurrentControl(control);
    }
    // Skipped when the level needs no dribble count; otherwise the record's total is divided by 10
    // before display.
    if (requiredMetrics.getNeededDribble() != 0)
      dribbleCounter.setNumberOfDribbles(dribblingRecord.getTotalDribbles() / 10);
    
      // Intensity is divided by the DribbleIntensity denominator before it reaches the meter.
      if (powerMeter != null)
        powerMeter.setCurrentPower(dribblingRecord.getDribbleIntensityMovingAverage() / FocusType.DribbleIntensity.getDenominator());
  }

  private void updatePage(ShootingRecord shootingRecord) {
    if (shotSpeedItem != null) {
      // The shot number is the count of records in the context, this one included.
      shotSpeedItem.setShotNumber(ctx.getShootingRecords().size());
      // Release times are divided by the ReleaseTime denominator for display.
      shotSpeedItem.setSpeedAverage(shootingRecord.getAverageShotReleaseTime() / FocusType.ReleaseTime.getDenominator());
      shotSpeedItem.setSpeedLastShot(shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator()); 
    }
    if (shotRemainingPresenter != null) {
      shotRemainingPresenter.setTotalShotMade(ctx.getShootingRecords().size());
    }
  }
  
  private void onShowConfirmationDialog() {
    userResponsePending = true;
    // Drops any held end handler; a new one is stored only if the activity ends while the dialog
    // is open.
    runnableActivityEnded = null;
  }

  private void onCloseConfirmationDialog() {
    userResponsePending = false;
    if (runnableActivityEnded != null) {
      runnableActivityEnded.run();
      runnableActivityEnded = null;
    }
  }
  
  private void initDribblingItems() {
    int controlNeeded = 0;
    
    // When intensity is required, a power meter is shown beside the control meter. Otherwise there
    // is no power meter, and the control target is read from metrics looked up again for the same
    // workout and level.
    if (requiredMetrics.getNeededIntensity() > 0) {
      controlNeeded = requiredMetrics.getNeededControl();
      powerMeter = new WorkoutPowerMeterPresenter(ctx.getContext(), requiredMetrics.getNeededIntensity());
      frmPower.addView(powerMeter.getView());
    } else {
      SuccessMetrics metrics = SuccessMetrics.valueOf(ctx.getWorkoutType(), ctx.getLevelType());
      controlNeeded = metrics.getNeededControl();
      powerMeter = null;
    }
    
    controlMeter = new WorkoutControlMeterPresenter(getContext(), controlNeeded);
    frmControl.addView(controlMeter.getView());
    // The background and the counter share the dribble target; the background goes in the layer
    // behind the central widget.
    WorkoutDribbleCounterBackgroundPresenter bg = new WorkoutDribbleCounterBackgroundPresenter(getContext(), requiredMetrics.getNeededDribble());
    dribbleCounter = new WorkoutDribbleCounterPresenter(getContext(), requiredMetrics.getNeededDribble(), bg);
    frmCentralWidget.addView(dribbleCounter.getView());
    frmCentralBgWidget.addView(bg.getView());
   
    // Initialize the timer
    dribbleTimer = new DribbleTimerPresenter(getContext(), DRIBBLING_TIME_LIMIT_SECONDS);
    frmTopWidget.addView(dribbleTimer.getView());  
  }

  @Override
  public String getPageTitle() {
    // The title is the translated name of the workout type.
    return WorkoutTypeVisitor.tr(ctx.getWorkoutType());
  }

  private void scaleWidgets() {
    float density = ScaleUtils.getScaleRatio(getContext());
    // Scaling happens only when the ratio exceeds 1. Central widgets scale in place, while side
    // and bottom widgets are scaled toward the given edge.
    if (density > 1) {
      frmCentralWidget.setScaleY(density);
      frmCentralWidget.setScaleX(density);
      frmCentralBgWidget.setScaleY(density);
      frmCentralBgWidget.setScaleX(density);
      ScaleUtils.scaleWidget(frmPower, density, Gravity.LEFT | Gravity.CENTER_VERTICAL);
      ScaleUtils.scaleWidget(frmControl, density, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      ScaleUtils.scaleWidget(frmPlayerOnCourt, density, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }
    
  }
}
