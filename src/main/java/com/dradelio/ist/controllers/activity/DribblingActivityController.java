/*
 * Runs a time-limited dribbling drill on the connected ball device and keeps the shared DrillData
 * current while it runs. onStart asks DeviceFacade to start a time-based dribbling activity and
 * hands the reply to onStartResponse. Once the base class reports the activity started, the start
 * time is stamped and a countdown reports the remaining time every second, then calls stop() at
 * zero. Each DribblingRecord is turned into a control percentage, dribble count, intensity and
 * elapsed duration. Cancel and end both record the final duration and cancel the countdown.
 */
package com.dradelio.ist.controllers.activity;

import android.app.Activity;
import android.os.CountDownTimer;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.response.EndDribblingActivityResponse;
import com.lorviria.model.response.StartDribblingActivityResponse;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.NotificationTrigger;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.event.EventBus;

public class DribblingActivityController extends ActivityController {
   /**
    * Ten minutes in milliseconds. The device call uses this constant directly, while the countdown
    * uses getActivityLimit(), which the constructor sets to the same value.
    */
   private static final int DEFAULT_ACTIVITY_LIMIT = 600000;
   private static final int DEFAULT_NOTIFICATION_INTERVAL = 200;

   /**
    * Holds the running countdown so resetTimer can cancel it; it is null when no countdown is
    * active.
    */
   private CountDownTimer timer;

   public DribblingActivityController(
         Activity activity, Delegate delegate, DrillData drillData, Player player)
   {
      super(activity, delegate, drillData, player);

      setActivityLimit(DEFAULT_ACTIVITY_LIMIT);
   }

   @Override
   protected void onStart() {
      DeviceFacade.startDribblingActivity(
            ActivityLimitBasis.Time,
            NotificationTrigger.Time,
            DEFAULT_ACTIVITY_LIMIT,
            DEFAULT_NOTIFICATION_INTERVAL,
            getPlayer(),
            new DeviceResponseCallback<StartDribblingActivityResponse>() {
               @Override
               protected void onResponse(StartDribblingActivityResponse response) {
                  onStartResponse(response);
               }
            });
   }

   @Override
   protected void onStop() {
      DeviceFacade.stopDribblingActivity(new DeviceResponseCallback<EndDribblingActivityResponse>() {
         @Override
         protected void onResponse(EndDribblingActivityResponse response) {
            onStopResponse(response);
         }
      });
   }

   @Override
   public TrainingType getTrainingType() {
      return TrainingType.BallHandling;
   }

   @Override
   protected void onActivityStarted() {
      final DrillData data = getDrillData();
      data.setStartedAt(System.currentTimeMillis());

      // Cancels any earlier countdown first, so two timers can never both tick and both call
      // stop().
      resetTimer();
      // Counts down from the activity limit in 1000 ms steps, so with 600000 the first tick
      // reports roughly 600000 ms left.
      timer = new CountDownTimer(getActivityLimit(), 1000L) {
         @Override
         public void onTick(long millisUntilFinished) {
            onActivityTick(millisUntilFinished);
         }
         @Override
         public void onFinish() {
            // The last onTick may not arrive at exactly zero, so zero is reported explicitly
            // before the drill is stopped.
            onActivityTick(0L);
            stop();
         }
      }.start();

      EventBus.fire(CoachEvent.start(getDrillData(), getPlayer()));

      super.onActivityStarted();
   }

   @Override
   protected void onActivityCanceled() {
      final DrillData data = getDrillData();
      // Elapsed time runs from the start stamp set in onActivityStarted.
      data.setDuration(System.currentTimeMillis() - data.getStartedAt());
      resetTimer();
      super.onActivityCanceled();
   }

   @Override
   protected void onActivityEnded() {
      final DrillData data = getDrillData();
      data.setDuration(System.currentTimeMillis() - data.getStartedAt());
      resetTimer();
      super.onActivityEnded();
   }

   @Override
   protected void onDribblingRecord(DribblingRecord record) {
      processRecord(record);
      super.onDribblingRecord(record);
   }

   private void processRecord(DribblingRecord record) {
      final DrillData data = getDrillData();

      // The sample counts are read as doubles so the divisions below keep their fractions until
      // ceil is applied.
      final double totalSampleCount = record.getSampleCountToBufferEnd();
      final double lastGoodDribblePosition = record.getSampleCountToLastDribble();
      final double firstGoodDribblePosition = record.getSampleCountToFirstDribble();
      final double avgDribbleSpeed = record.getAverageDribbleSpeed();
      final double totalControlTime = record.getSampleCountInControl();

      int control = 0;
      // If the last good dribble lies near the buffer end (gap times 10 below twice the average
      // speed), control is measured over the first to last dribble span. Otherwise it is measured
      // from the first dribble to the buffer end. Example: total 100, last 98, first 10, speed 15,
      // control time 60 gives 20 < 30, so 100*60/88 = 68.2, which rounds up to 69.
      if (((totalSampleCount * 10) - (lastGoodDribblePosition * 10)) < (2 * avgDribbleSpeed)) {
         // A zero span leaves control at 0 instead of dividing by zero.
         if ((lastGoodDribblePosition - firstGoodDribblePosition) != 0) {
            control = (int) Math.ceil(
                  100 * totalControlTime / (lastGoodDribblePosition - firstGoodDribblePosition));
         }
      } else {
         if ((double)(totalSampleCount - firstGoodDribblePosition) != 0) {
            control = (int)Math.ceil(
                  (100 * totalControlTime / (totalSampleCount - firstGoodDribblePosition)));
         }
      }
      // Clamps the result to the 0..100 percentage range whatever the record values were.
      control = Math.max(0, control);
      control = Math.min(100, control);

      data.setControl(control);
      data.setDribbles((int) record.getTotalDribbles());
      data.setIntensity(record.getDribbleIntensityActivityAverage());
      data.setDuration(System.currentTimeMillis() - data.getStartedAt());
   }

   private void resetTimer() {
      if (timer != null) {
         timer.cancel();
         timer = null;
      }
   }
}
