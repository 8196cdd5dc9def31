/*
 * While the host activity is resumed, repeatedly scans for ball devices and keeps the set seen in
 * recent scans. Scanning pauses while a device is connecting or connected and resumes after a
 * disconnect. doEnsureConnection uses that set to decide what to do. If already connected it runs
 * the callback at once. If the current device is the only one found, it connects directly.
 * Otherwise it opens BallConnectionActivity, and onActivityResult runs the callback if a
 * connection exists by then. doEnsureConnection must only be called while resumed, which the
 * assert checks.
 */
package com.dradelio.ist.controllers.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.activities.BallConnectionActivity;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.result.DeviceConnectionResult;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.connection.DeviceEnumerator;
import com.dradelio.libdroid.activity.ActivityResultObserver;
import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

import java.util.HashSet;

public class ConnectionController implements Controller, DeviceEnumerator.Delegate, EventHandler, ActivityResultObserver {
   /**
    * Delay in milliseconds before each discovery pass, both after resume and after each completed
    * scan.
    */
   private static final long DISCOVERY_SLEEP_TIME = 500L;

   private final Activity activity;

   /**
    * Delayed discovery runs are posted through this handler, so they run on the thread that
    * created the controller.
    */
   private final Handler handler = new Handler();

   private final DeviceEnumerator deviceEnumerator = new DeviceEnumerator(this);
   private final HashSet<Device> devicesDiscovered = new HashSet<Device>();
   /**
    * Mark-and-sweep set: each scan marks every known device, finds unmark them, and the devices
    * still marked when the scan completes are dropped from devicesDiscovered.
    */
   private final HashSet<Device> devicesToRemoveFromScan = new HashSet<Device>();

   private boolean running = false;
   private boolean discovering = false;

   private ProgressDialog dlgProgress;
   private Runnable onConnectionRunnable;
   
   public ConnectionController(Activity activity) {
      this.activity = activity;
   }

   public void doEnsureConnection(final Runnable onConnectionRunnable) {
      Device device = DeviceFacade.getCurrentDevice();
      D.ASSERT(running);

      // Scanning is stopped before any connect attempt.
      stopDiscovery();

      if (DeviceFacade.isConnected()) {
         // We reconnected automatically
         onConnectionRunnable.run();
      } else if (devicesDiscovered.size() == 1 && devicesDiscovered.contains(device)) {
         // Only one device: our device is in range, connect!
         showProgress(R.string.controllerConnection_connecting);

         // A failed connect falls back to the device picker with the same callback.
         DeviceFacade.connect(device, new DeviceFacade.Callback<DeviceConnectionResult>() {
            @Override
            public void onResult(DeviceConnectionResult result) {
               dismissProgress();

               if (result.isOk()) {
                  onConnectionRunnable.run();
               } else {
                  showConnectionActivity(onConnectionRunnable);
               }
            }
         });
      } else {
         showConnectionActivity(onConnectionRunnable);
      }
   }
   
   private void showConnectionActivity(Runnable onConnectionRunnable) {
      // Stored for onActivityResult, replacing any callback still pending.
      this.onConnectionRunnable = onConnectionRunnable;
      BallConnectionActivity.show(activity);
   }
   
   @Override
   public void onResume() {
      // The guard stops repeated resumes from registering the event handlers twice or posting an
      // extra scan.
      if (!running) {
         running = true;

         startDiscovery();

         EventBus.registerEventHandler("event_device_connecting", this);
         EventBus.registerEventHandler("event_device_connected", this);
         EventBus.registerEventHandler("event_device_disconnected", this);
      }
   }

   @Override
   public void onPause() {
      if (running) {
         running = false;

         stopDiscovery();

         EventBus.unregisterEventHandler(this);
      }
   }
   
   @Override
   public void onStart() {
   }

   @Override // Controller
   public void onStop() {
   }
      
   private boolean shouldDiscover() {
      DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
      // Discovery runs only while resumed and disconnected, and only when there is no monitor or
      // its automatic reconnection is off.
      return running
            && !DeviceFacade.isConnected()
            && (deviceMonitor == null || deviceMonitor.getReconnectionState() == ReconnectionState.Off);
   }

   @Override // Controller
   public void onDestroy() {
   }

   private void startDiscovery() {
      // The scan starts after the delay. startDiscoveryI rechecks the conditions, so a run posted
      // before a pause does nothing when it fires.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            startDiscoveryI();
         }
      }, DISCOVERY_SLEEP_TIME);
   }

   private void startDiscoveryI() {
      // The discovering flag prevents overlapping scans on the enumerator.
      if (!discovering && shouldDiscover()) {
         discovering = true;

         devicesToRemoveFromScan.addAll(devicesDiscovered);
         deviceEnumerator.startDiscovery();
      }
   }

   private void stopDiscovery() {
      if (discovering) {
         discovering = false;

         deviceEnumerator.stopDiscovery();
      }
   }
   
   @Override // DeviceEnumerator.Delegate
   public void onDeviceFound(Device device) {
      devicesDiscovered.add(device);
      devicesToRemoveFromScan.remove(device);
   }
   
   @Override // DeviceEnumerator.Delegate
   public void onDiscoveryCompleted(DeviceEnumerator.Status status) {
      // The sweep step: devices not found again in this scan are forgotten.
      devicesDiscovered.removeAll(devicesToRemoveFromScan);
      devicesToRemoveFromScan.clear();

      // The flag is cleared before the next pass is scheduled. Scans keep looping this way for as
      // long as shouldDiscover holds.
      discovering = false;
      startDiscovery();
   }

   @Override // EventHandler
   public void handle(Event event) {
      if (event.is("event_device_connecting")) {
         stopDiscovery();
      }
      
      if (event.is("event_device_connected")) {
         stopDiscovery();
      }

      if (event.is("event_device_disconnected")) {
         startDiscovery();
      }
   }
   
   @Override // ActivityResultObserver
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only results with this request code and a pending callback are handled. The callback is
      // cleared whether or not the connection succeeded.
      if (requestCode == 34785984 && 
          onConnectionRunnable != null) {
         if (DeviceFacade.isConnected()) {
            onConnectionRunnable.run();
         }
         onConnectionRunnable = null;
      }
   }
   
   private void showProgress(int resId) {
      // Any exception from showing the dialog is swallowed, leaving dlgProgress null after the
      // dismiss.
      try {
         dismissProgress();
         dlgProgress = ProgressDialog.show(
               activity, 
               "",
               activity.getString(resId),
               true);
      } catch (Exception ex) { }
   }
   
   private void dismissProgress() {
      if (dlgProgress != null) {
         try {
            dlgProgress.dismiss();
         } catch (Exception ex) { }
      }
      // Cleared even when dismiss threw, so a later call never dismisses a stale dialog.
      dlgProgress = null;
   }   
}
