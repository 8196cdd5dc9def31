/*
 * Connects the Segment analytics library to the host activity's lifecycle and reports how long the
 * app is used. The constructor initialises the library and resets it in debug builds. onResume
 * tracks daily usage and stamps the time, and onPause reports the elapsed whole seconds once.
 * onStart and onStop are forwarded as activity start and stop.
 */
package com.dradelio.ist.controllers.analytic;

import android.app.Activity;

import com.dradelio.ist.analytic.AnalyticFacade;
import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.debug.D;

import io.segment.android.Analytics;

public class AnalyticController implements Controller {
   private final Activity activity;
   /**
    * Zero means no resume is pending, so a pause without a prior resume reports nothing.
    */
   private long resumedOn = 0;

   public AnalyticController(Activity activity) {
      this.activity = activity;
      Analytics.onCreate(activity);

      if (CoreSettings.debug()) {
         Analytics.reset();
      }
   }

   @Override
   public void onResume() {
      AnalyticFacade.trackDailyAppUsage();
      resumedOn = System.currentTimeMillis();
   }

   @Override
   public void onPause() {
      if (resumedOn != 0) {
         final long usedFor = System.currentTimeMillis() - resumedOn;
         D.ASSERT(usedFor >= 0);
         if (usedFor > 0) {
            // Integer division truncates, so 1500 ms is reported as 1 second and 999 ms as 0.
            AnalyticFacade.trackAppUsage(usedFor / 1000L);
         }
         // Reset so that a second onPause without a resume does not report the same span again.
         resumedOn = 0;
      }
   }

   @Override
   public void onStart() {
      Analytics.activityStart(activity);
   }

   @Override
   public void onStop() {
      Analytics.activityStop(activity);
   }

   @Override
   public void onDestroy() { }
}
