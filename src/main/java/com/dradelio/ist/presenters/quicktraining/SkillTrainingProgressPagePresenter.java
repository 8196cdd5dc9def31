/*
 * Runs the live quick-training session page. The constructor picks a set of widget presenters from
 * the training type and focus types, places their views into the layout frames, and creates an
 * activity controller that reports back through the Delegate callbacks. onShow clears the session
 * data and starts the controller. Each incoming record is stored in the context and then passed to
 * whichever widget presenters are non-null. The finish button stays disabled until
 * onActivityStarted. Finishing saves the context, copies drill data into drillHistory and pushes
 * the summary page, either at once or later from onActivityEnded when shouldGoSummary is set.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.activity.ActivityController;
import com.dradelio.ist.controllers.activity.ActivityControllerFactory;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.presenters.ConsecutiveDribbleCounterBgPresenter;
import com.dradelio.ist.presenters.ConsecutiveDribbleCounterPresenter;
import com.dradelio.ist.presenters.ConsecutiveDribbleHeaderPresenter;
import com.dradelio.ist.presenters.ConsecutiveDribblePaddlePresenter;
import com.dradelio.ist.presenters.DribbleTimerPresenter;
import com.dradelio.ist.presenters.PlayerOnCourtPresenter;
import com.dradelio.ist.presenters.ShotsTakenPresenter;
import com.dradelio.ist.serverfacade.QuickTrainingFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class SkillTrainingProgressPagePresenter extends PagePresenter implements
        IsProgressPage, ActivityController.Delegate, View.OnClickListener, HasPageTitle {

    @UiField
    private Button btnFinish;
    @UiField
    private FrameLayout frmCentralBgWidget;
    @UiField
    private FrameLayout frmCentralWidget;
    @UiField
    private FrameLayout frmPower;
    @UiField
    private FrameLayout frmControl;
    @UiField
    private FrameLayout frmTopWidget;
    @UiField
    private FrameLayout frmPlayerOnCourt;
    @UiField
    private FrameLayout frmShotArcBg;
    @UiField
    private FrameLayout frmShotArcCounter;
    @UiField
    private FrameLayout frmFinishButton;

    /**
     * When true, onActivityEnded goes on to the summary page. It is set up front for
     * DribbleIntensity, where the finish button is hidden and the session ends on its own.
     * onFinishClicked also sets it when the controller is still running after stop.
     */
    private boolean shouldGoSummary = false;
    /**
     * Holds copies of intensity and dribbles, one appended by updateDrillHistory each time finish
     * runs, and is handed to the summary page. The same list instance is kept, so repeated
     * finishes accumulate entries.
     */
    private final List<DrillData> drillHistory = new ArrayList<DrillData>();

    private final QuickTrainingContext ctx;
    private final ActivityController controller;

    private final PlayerOnCourtPresenter playerOnCourt;

    //Content
    private final ConsecutiveDribblePaddlePresenter paddlePresenter;
    private final ConsecutiveDribbleCounterPresenter dribbleConsecutiveCounter;
    private final ConsecutiveDribbleCounterBgPresenter dribbleConsecutiveCounterBg;
    private final ConsecutiveDribbleHeaderPresenter consDribbleHeaderPresenter;
    /**
     * The shooting widgets are non-final and assigned only in their own constructor branch. They
     * stay null otherwise, and updatePage and scaleWidgets test them for null to tell which layout
     * is active.
     */
    private ShotsTakenPresenter shotsTaken;
    private SkillTrainingBackspinPresenter backspinPresenter;
    private SkillTrainingShotArcCounter shotArcCounter;
    private SkillTrainingShotsTakenTwoFocusPresenter shotsTakenTwoFocus;

    private SkillTrainingShotSpeedArcPresenter shotSpeedArcPresenter;
    private SkillTrainingShotSpeedPresenter shotSpeedPresenter;

    private final DribbleTimerPresenter dribbleTimer;
    private final SkillTrainingPowerDribbleCounter dribblePowerCounter;
    private final SkillTrainingPowerDribbleCounterBg dribblePowerCounterBg;

    private final SkillTrainingPowerMeterPresenter powerMeter;



    public SkillTrainingProgressPagePresenter(QuickTrainingContext ctx) {
        super(ctx.getContext(), R.layout.page_skilltraining_progress);
        this.ctx = ctx;

        btnFinish.setOnClickListener(this);

        // The controller gets this page as its delegate. Its limit and algorithm are set here,
        // before onShow calls start.
        controller = ActivityControllerFactory.create(getParentActivity(),
                this, ctx.getDrillData(), ctx.getPlayer());
        controller.setActivityLimit(ctx.getSessionLength());
        controller.setShootingAlgorithmType(ctx.getAlgorithmType());


        playerOnCourt = new PlayerOnCourtPresenter(getContext(), ctx.getPlayer());
        frmPlayerOnCourt.addView(playerOnCourt.getView());

        // Every final widget field must be assigned exactly once on every path, hence the explicit
        // nulls in each branch. Ball handling is tested first, so the focus checks below apply
        // only to other training types, and ShotBackspin wins over the arc and release-time
        // checks.
        if (ctx.getTrainingType() == TrainingType.BallHandling) {

            // The timer starts from the session length divided by 1000, for example 60000 gives
            // 60.
            if(ctx.getFocusType() == FocusType.DribbleIntensity){
                shouldGoSummary = true;
                btnFinish.setVisibility(View.GONE);

                dribblePowerCounterBg = new SkillTrainingPowerDribbleCounterBg(getContext());
                dribblePowerCounter = new SkillTrainingPowerDribbleCounter(getContext(),dribblePowerCounterBg);
                dribbleTimer = new DribbleTimerPresenter(getContext(),(int) (ctx.getSessionLength() / 1000));
                powerMeter = new SkillTrainingPowerMeterPresenter(ctx.getContext());

                dribbleConsecutiveCounter = null;
                dribbleConsecutiveCounterBg = null;
                paddlePresenter = null;
                consDribbleHeaderPresenter = null;

            }else{
                dribbleTimer = null;
                dribblePowerCounter = null;
                dribblePowerCounterBg = null;
                powerMeter = null;

                dribbleConsecutiveCounterBg = new ConsecutiveDribbleCounterBgPresenter(getContext());
                dribbleConsecutiveCounter = new ConsecutiveDribbleCounterPresenter(
                        getContext(),dribbleConsecutiveCounterBg);
                paddlePresenter = new ConsecutiveDribblePaddlePresenter(getContext());
                consDribbleHeaderPresenter = new ConsecutiveDribbleHeaderPresenter(getContext());

            }
            // Must run after the branch above, because it attaches the views of whichever
            // dribbling presenters were just created.
            initDribblingItems();


        } else if (ctx.getFocusType() == FocusType.ShotBackspin) {

            SkillTrainingBackspinBgPresenter backspinBgPresenter = new SkillTrainingBackspinBgPresenter(
                    getContext());

            shotsTaken = new ShotsTakenPresenter(getContext());
            frmTopWidget.addView(shotsTaken.getView());


            backspinPresenter = new SkillTrainingBackspinPresenter(getContext(),backspinBgPresenter);

            frmCentralBgWidget.addView(backspinBgPresenter.getView());
            frmCentralWidget.addView(backspinPresenter.getView());

            dribbleTimer = null;
            dribblePowerCounter = null;
            dribblePowerCounterBg = null;
            powerMeter = null;

            dribbleConsecutiveCounter = null;
            dribbleConsecutiveCounterBg = null;
            paddlePresenter = null;
            consDribbleHeaderPresenter = null;

        } else if (ctx.getFocusTypes().size() == 1 && ctx.getFocusType() == FocusType.ShotArc) {

            SkillTrainingShotArcBgPresenter shotArcBgPresenter = new SkillTrainingShotArcBgPresenter(getContext());
            shotsTaken = new ShotsTakenPresenter(getContext());
            frmTopWidget.addView(shotsTaken.getView());

            frmShotArcBg.addView(shotArcBgPresenter.getView());
            shotArcCounter = new SkillTrainingShotArcCounter(getContext(),shotArcBgPresenter);
            frmShotArcCounter.addView(shotArcCounter.getView());

            dribbleTimer = null;
            dribblePowerCounter = null;
            dribblePowerCounterBg = null;
            powerMeter = null;

            dribbleConsecutiveCounter = null;
            dribbleConsecutiveCounterBg = null;
            paddlePresenter = null;
            consDribbleHeaderPresenter = null;

        } else if (ctx.getFocusTypes().contains(FocusType.ReleaseTime) &&
                ctx.getFocusTypes().contains(FocusType.ShotArc)){

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            // The delegate maps a selected index to a stored shooting record and bounds-checks it
            // against the context's list. shotSpeedArcPresenter is assigned only after this object
            // is created, so the null guard covers a selection that arrives before that.
            shotsTakenTwoFocus = new SkillTrainingShotsTakenTwoFocusPresenter(
                    getContext(),new SkillTrainingShotsTakenTwoFocusPresenter.Delegate() {
                @Override
                public void onShootingRecordSelection(int idx) {
                    if(shotSpeedArcPresenter != null && (idx >= 0 && idx < ctx.getShootingRecords().size())){
                        shotSpeedArcPresenter
                                .setShootingRecord(ctx.getShootingRecords().get(idx));
                    }
                }
            });

            frmTopWidget.addView(shotsTakenTwoFocus.getView());
            shotSpeedArcPresenter = new SkillTrainingShotSpeedArcPresenter(getContext());
            // The central frame is made full width, sized to its content and centred, for the
            // combined speed and arc widget.
            frmCentralWidget.setLayoutParams(params);
            frmCentralWidget.addView(shotSpeedArcPresenter.getView());

            dribbleTimer = null;
            dribblePowerCounter = null;
            dribblePowerCounterBg = null;
            powerMeter = null;

            dribbleConsecutiveCounter = null;
            dribbleConsecutiveCounterBg = null;
            paddlePresenter = null;
            consDribbleHeaderPresenter = null;

        }else if(ctx.getFocusTypes().size() == 1 && ctx.getFocusType() == FocusType.ReleaseTime) {

            SkillTrainingShotSpeedBgPresenter glowPresenter = new
                    SkillTrainingShotSpeedBgPresenter(getContext());

            shotsTaken = new ShotsTakenPresenter(getContext());
            frmTopWidget.addView(shotsTaken.getView());

            shotSpeedPresenter = new SkillTrainingShotSpeedPresenter(getContext(),glowPresenter);
            frmCentralWidget.addView(shotSpeedPresenter.getView());
            frmCentralBgWidget.addView(glowPresenter.getView());

            dribbleTimer = null;
            dribblePowerCounter = null;
            dribblePowerCounterBg = null;
            powerMeter = null;

            dribbleConsecutiveCounter = null;
            dribbleConsecutiveCounterBg = null;
            paddlePresenter = null;
            consDribbleHeaderPresenter = null;

        }else{
            // Any other focus combination gets no content widgets, only the player-on-court view.
            dribbleTimer = null;
            dribblePowerCounter = null;
            dribblePowerCounterBg = null;
            powerMeter = null;

            dribbleConsecutiveCounter = null;
            dribbleConsecutiveCounterBg = null;
            paddlePresenter = null;
            consDribbleHeaderPresenter = null;
        }

        //Disabled the finish button until the activity has started
        btnFinish.setEnabled(false);
        // Runs last because it decides what to scale from which presenters ended up non-null.
        scaleWidgets();
    }


    @Override
    public void aboutToLeave() {
        // Stops the controller before the page is left so that it does not keep reporting to this
        // page.
        controller.abort();
        super.aboutToLeave();

    }

    @Override
    public void onShow() {
        // Clears stored records each time the page is shown, then resets the timer and power
        // counter to their starting values before the controller starts.
        ctx.clearData();

        if(dribbleTimer != null){
            dribbleTimer.setTime((int) (ctx.getSessionLength() / 1000));
        }
        if(dribblePowerCounter != null){
            dribblePowerCounter.setNumberOfDribbles(0L);
        }

        controller.start();
        super.onShow();
    }

    @Override
    public String getPageTitle() {
        String pageTitle = null;
        // ReleaseTime and ShotArc both give the combined title when the other focus is also
        // present. Focus values without a case leave the title null.
        switch (ctx.getFocusType()) {
        case ReleaseTime:
            pageTitle = ctx.getFocusTypes().contains(FocusType.ShotArc) ?
                    getString(R.string.activityQuickTraining_shotSpeedArc) :
                        getString(R.string.activityQuickTraining_shotSpeed);
            break;

        case ShotArc:
            pageTitle = ctx.getFocusTypes().contains(FocusType.ReleaseTime) ?
                        getString(R.string.activityQuickTraining_shotSpeedArc) :
                        getString(R.string.activityQuickTraining_shotArc);
            break;

        case ShotBackspin:
            pageTitle = getString(R.string.activityQuickTraining_shotBackspin);
            break;

        case ConsecutiveDribbles:
            pageTitle = getString(R.string.activityQuickTraining_consecutiveDribbles);
            break;

        case DribbleIntensity:
            pageTitle = getString(R.string.activityQuickTraining_dribblePower);
            break;
        }

        return pageTitle;
    }

    @Override
    public void onClick(View v) {
        if (v == btnFinish) {
            onFinishClicked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the controller first, then to the base presenter.
        controller.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDribblingRecord(DribblingRecord dribblingRecord) {

        // Records with zero total dribbles are dropped; they are neither stored nor shown.
        if (dribblingRecord.getTotalDribbles() > 0) {
            ctx.addRecord(dribblingRecord);
            updatePage(dribblingRecord);
        }

    }

    @Override
    public void onShootingRecord(ShootingRecord shootingRecord) {
        // The record is stored before updatePage, so the shots-taken count read there already
        // includes it.
        ctx.addRecord(shootingRecord);
        updatePage(shootingRecord);
    }

    @Override
    public void onActivityStarted() {

        //Enable the finish button once the activity has started
        btnFinish.setEnabled(true);
    }

    @Override
    public void onActivityEnded() {
        // Marks the drill as not canceled and writes history on every end. The flag is then
        // recomputed so it stays true only for a ball-handling DribbleIntensity session, which
        // clears it when it had been set by the finish button.
        ctx.getDrillData().setCanceled(false);
        QuickTrainingFacade.createHistory(ctx);

        if (shouldGoSummary) {
            shouldGoSummary = ctx.getTrainingType() == TrainingType.BallHandling
                    && ctx.getFocusType() == FocusType.DribbleIntensity;
            finish();
        }
    }

    @Override
    public void onActivityCanceled() {
        // Marks the drill as canceled, writes history and clears the records. It then returns to
        // the previous page, or resets the stack to the selection page when there is none.
        ctx.getDrillData().setCanceled(true);
        QuickTrainingFacade.createHistory(ctx);
        ctx.clearData();

        if (!showPreviousPage()) {
            resetStackWithPageAnimated(new SkillTrainingSelectionPagePresenter(ctx));
        }
    }

    @Override
    public void onActivityTick(long activityLimitLeft) {
        if(dribbleTimer != null){
            // The remaining limit is divided by 1000 for the timer, for example 45500 shows 45.
            dribbleTimer.setTime((int) activityLimitLeft / 1000);
        }
    }

    @Override
    public void onRequestToCancel() {
        // On yes, a running activity is aborted; otherwise onActivityCanceled is called directly
        // to leave the page. No does nothing.
        ConfirmationDialog.show(getContext(),
                getString(R.string.activityWorkout_leaveWorkout),
                getString(R.string.activityWorkout_leaveWorkoutMessage),
                new ConfirmationDialog.Callback() {

                    @Override
                    public void onYes() {
                        if (controller.isActivityRunning()) {
                            controller.abort();
                        } else {
                            onActivityCanceled();
                        }
                    }

                    @Override
                    public void onNo() {
                    }
                });
    }

    /**
     * Saves the context, snapshots the drill data, then pushes the summary page with the
     * accumulated history.
     */
    private void finish() {
        DatastoreFacade.save(ctx);
        updateDrillHistory();
        pushPage(new SkillTrainingSummaryPagePresenter(ctx, drillHistory));
    }

    /**
     * Copies only intensity and dribbles into a new DrillData. Null drill data adds nothing.
     */
    private void updateDrillHistory() {
        DrillData drillData = ctx.getDrillData();
        if (drillData != null) {

            DrillData drillDataCopy = new DrillData();
            drillDataCopy.setIntensity(drillData.getIntensity());
            drillDataCopy.setDribbles(drillData.getDribbles());

            drillHistory.add(drillDataCopy);
        }
    }

    private void onFinishClicked() {
        // If stop leaves the controller idle, the summary opens at once; otherwise the flag defers
        // it to onActivityEnded.
        controller.stop();

        if (!controller.isActivityRunning()) {
            finish();
        }else {
            shouldGoSummary = true;
        }
    }

    private void updatePage(DribblingRecord dribblingRecord) {

        if(dribblePowerCounter != null){
            // Integer division by 10, so 57 total dribbles shows 5.
            dribblePowerCounter.setNumberOfDribbles(dribblingRecord.getTotalDribbles() / 10);
        }
        if(dribbleConsecutiveCounter != null){
            dribbleConsecutiveCounter.onDribblingRecord(dribblingRecord);
        }
        if(paddlePresenter != null){
            paddlePresenter.onDribblingRecord(dribblingRecord);
        }
        // powerMeter is non-null only in the DribbleIntensity branch, where dribblePowerCounter is
        // also created, so the dereference below holds. Both receive the moving average divided by
        // the focus denominator.
        if(powerMeter != null){
            powerMeter
                    .setCurrentPower(dribblingRecord.getDribbleIntensityMovingAverage() /
                            FocusType.DribbleIntensity.getDenominator());

            dribblePowerCounter
                    .setDribblePower(dribblingRecord.getDribbleIntensityMovingAverage() /
                            FocusType.DribbleIntensity.getDenominator());
        }

    }

    private void updatePage(ShootingRecord shootingRecord) {
        if(shotSpeedPresenter != null) {
            shotSpeedPresenter.setShotValue(shootingRecord.getCurrentShotReleaseTime() /
                    FocusType.ReleaseTime.getDenominator());
        }
        if (shotsTaken != null) {
            // Shows the size of all stored shooting records, not a value taken from this record.
            shotsTaken.setTotalShotMade(ctx.getShootingRecords().size());
        }
        if(shotsTakenTwoFocus != null){
            shotsTakenTwoFocus.setShootingRecord(shootingRecord);
        }
        if (backspinPresenter != null) {
            // Spin is divided by its denominator and rounded to the nearest int.
            backspinPresenter.setShotValue((int)Math.round(shootingRecord.getCurrentShotSpin() /
                    FocusType.ShotBackspin.getDenominator()));
        }
        if(shotArcCounter != null){
            // Arc is truncated toward zero by the cast, unlike spin, which is rounded.
            shotArcCounter.setCurrentArc(
                    (int)(shootingRecord.getCurrentShotArc() / FocusType.ShotArc.getDenominator()));
        }
    }

    /**
     * This relies on the constructor's invariant: if the power counter exists, so do its
     * background and the timer. Otherwise all four consecutive-dribble presenters exist.
     */
    private void initDribblingItems(){

        if(powerMeter != null){
            frmPower.addView(powerMeter.getView());
        }

        if(dribblePowerCounter != null){

            frmCentralBgWidget.addView(dribblePowerCounterBg.getView());
            frmCentralWidget.addView(dribblePowerCounter.getView());
            frmTopWidget.addView(dribbleTimer.getView());
        }else{

            frmCentralBgWidget.addView(dribbleConsecutiveCounterBg.getView());
            frmCentralWidget.addView(dribbleConsecutiveCounter.getView());
            frmControl.addView(paddlePresenter.getView());
            frmTopWidget.addView(consDribbleHeaderPresenter.getView());
        }

    }

    private void scaleWidgets(){
        float scaleRatio = ScaleUtils.getScaleRatio(getContext());
        // Scaling applies only when the ratio exceeds 1. The central frames are scaled in place
        // unless an arc widget is active. The arc, power and paddle frames are scaled only when
        // their widget exists, each anchored by its own gravity.
        if(scaleRatio > 1) {
            //Scaling shot speed and shot spin
            if(shotSpeedArcPresenter == null && shotArcCounter == null) {
                frmCentralWidget.setScaleY(scaleRatio);
                frmCentralWidget.setScaleX(scaleRatio);
                frmCentralBgWidget.setScaleY(scaleRatio);
                frmCentralBgWidget.setScaleX(scaleRatio);
            }
            if(shotArcCounter != null){
                ScaleUtils.scaleWidget(frmShotArcCounter, scaleRatio, Gravity.BOTTOM | Gravity.RIGHT);
                ScaleUtils.scaleWidget(frmShotArcBg, scaleRatio, Gravity.BOTTOM | Gravity.RIGHT);
            }
            if(powerMeter != null) {
                ScaleUtils.scaleWidget(frmPower, scaleRatio, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            if(paddlePresenter != null){
                ScaleUtils.scaleWidget(frmControl, scaleRatio, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
            // The player and finish frames are scaled whenever the ratio exceeds 1.
            ScaleUtils.scaleWidget(frmPlayerOnCourt, scaleRatio, Gravity.BOTTOM | Gravity.LEFT);
            ScaleUtils.scaleWidget(frmFinishButton, scaleRatio, Gravity.BOTTOM | Gravity.RIGHT);
        }
    }
}
