/*
 * Runs a shooting drill limited by shot count and builds shot statistics on the shared DrillData.
 * The device is told to stop after getActivityLimit() shot events and to notify on every event.
 * Incoming records are deduplicated by record id, and each new one updates the total shot count
 * and reports the shots remaining through onActivityTick. Averaged release time, spin and arc are
 * copied only from the record with the highest id seen so far. The start time is stamped when the
 * base class reports the activity ready.
 */
package com.dradelio.ist.controllers.activity;

import android.app.Activity;

import com.lorviria.model.ShootingRecord;
import com.lorviria.model.response.EndShootingActivityResponse;
import com.lorviria.model.response.StartShootingActivityResponse;
import com.lorviria.model.type.ActivityLimitBasis;
import com.lorviria.model.type.NotificationTrigger;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.event.EventBus;

import java.util.TreeSet;

public class ShootingActivityController extends ActivityController {
   /**
    * A count of shot events, not milliseconds, because the device limit basis is Event.
    */
   private static final int DEFAULT_ACTIVITY_LIMIT = 20;
   private static final int DEFAULT_NOTIFICATION_INTERVAL = 1;

   /**
    * Ids seen since the last onStart. add returns false for duplicates, and the sorted order makes
    * last() the highest id.
    */
   private final TreeSet<Integer> recordIds = new TreeSet<Integer>();

   public ShootingActivityController(
         Activity activity, Delegate delegate, DrillData drillData, Player player)
   {
      super(activity, delegate, drillData, player);

      setActivityLimit(DEFAULT_ACTIVITY_LIMIT);
   }

   @Override
   protected void onStart() {
      // Cleared so a restarted drill counts shots from zero.
      recordIds.clear();
      DeviceFacade.startShootingActivity(
            ActivityLimitBasis.Event,
            NotificationTrigger.Event,
            getActivityLimit(),
            DEFAULT_NOTIFICATION_INTERVAL,
            getShootingDistance(),
            getShootingAlgorithmType(),
            getPlayer(),
            new DeviceResponseCallback<StartShootingActivityResponse>() {
               @Override
               protected void onResponse(StartShootingActivityResponse response) {
                  onStartResponse(response);
               }
            });
   }

   @Override
   protected void onStop() {
      DeviceFacade.stopShootingActivity(new DeviceResponseCallback<EndShootingActivityResponse>() {
         @Override
         protected void onResponse(EndShootingActivityResponse response) {
            onStopResponse(response);
         }
      });
   }

   @Override
   public TrainingType getTrainingType() {
      return TrainingType.Shooting;
   }

   @Override
   protected void onActivityReady() {
      final DrillData data = getDrillData();
      data.setStartedAt(System.currentTimeMillis());

      super.onActivityReady();

      EventBus.fire(CoachEvent.start(getDrillData(), getPlayer()));
   }

   @Override
   protected void onActivityCanceled() {
      final DrillData data = getDrillData();
      data.setDuration(System.currentTimeMillis() - data.getStartedAt());
      super.onActivityCanceled();
   }

   @Override
   protected void onActivityEnded() {
      final DrillData data = getDrillData();
      data.setDuration(System.currentTimeMillis() - data.getStartedAt());
      super.onActivityEnded();
   }

   @Override
   protected void onShootingRecord(ShootingRecord record) {
      // A repeated record id is ignored entirely: no data update, no tick and no call to the base
      // class.
      if (recordIds.add(record.getRecordId())) {
         processRecord(record);
         // Reports shots left, for example a limit of 20 with 3 distinct records gives 17.
         onActivityTick(getActivityLimit() - recordIds.size());
         super.onShootingRecord(record);
      }
   }

   private void processRecord(ShootingRecord record) {
      final DrillData data = getDrillData();

      final int numberOfRecords = recordIds.size();
      data.setTotalShots(numberOfRecords);

      // Averages come only from the newest record. If ids 5 then 4 arrive, record 4 updates the
      // shot count but leaves the averages from 5 in place.
      final boolean isLastShot = recordIds.last().equals(record.getRecordId());
      if (isLastShot) {
         data.setReleaseTime(record.getAverageShotReleaseTime());
         data.setShotBackspin(record.getAverageShotSpin());
         data.setShotArc(record.getAverageShotArc());
      }

      data.setDuration(System.currentTimeMillis() - data.getStartedAt());
   }
}
