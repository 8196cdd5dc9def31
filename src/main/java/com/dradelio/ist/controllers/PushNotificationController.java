package com.dradelio.ist.controllers;

import android.app.Activity;

import com.dradelio.ist.serverfacade.PushNotificationFacade;
import com.dradelio.libdroid.controller.Controller;

/**
 * Registers the app for push notifications when its activity resumes. PushNotificationFacade
 * skips the registration while SessionCache holds a registration id.
 */
public class PushNotificationController implements Controller {
   public PushNotificationController(Activity activity) { }

   @Override // Controller
   public void onResume() {
      PushNotificationFacade.register();
   }

   @Override // Controller
   public void onPause() { }

   @Override // Controller
   public void onStart() { }

   @Override // Controller
   public void onStop() { }

   @Override // Controller
   public void onDestroy() { }
}
