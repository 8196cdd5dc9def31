/*
 * Lets the user rename a ball through static methods; the Controller lifecycle methods do nothing.
 * rename opens an input dialog prefilled with the current display name. On input, setName trims
 * and validates the text. It then saves the name locally with an "IST-" prefix, sends the bare
 * name to the server and fires event_device_renamed. Rejected input reopens the dialog with the
 * rejected text and shows an error.
 */
package com.dradelio.ist.controllers.device;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.serverfacade.BallFacade;
import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.dialog.InputDialog;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.PagePresenter;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class RenameDeviceController implements Controller {
   public RenameDeviceController() { }

   @Override // Controller
   public void onResume() { }

   @Override // Controller
   public void onPause() { }

   @Override // Controller
   public void onStart() { }

   @Override // Controller
   public void onStop() { }

   @Override // Controller
   public void onDestroy() { }

   public static void rename(final Context ctx, final Device device) {
      final String potentialBasketballName = device.getDisplayName();
      renameBasketball(ctx, device, potentialBasketballName);
   }

   private static void renameBasketball(
         final Context ctx,
         final Device device,
         String potentialBasketballName) {
      final String title = ctx.getString(R.string.activityConnection_renameBasketball);
      InputDialog.show(ctx, title, potentialBasketballName, new InputDialog.Callback() {
         @Override
         public void onInputChanged(String potentialBasketballName) {
            potentialBasketballName = potentialBasketballName.trim();
            if (!setName(ctx, device, potentialBasketballName)) {
               // The dialog is reopened with the trimmed text the user entered, so it can be
               // edited rather than retyped.
               renameBasketball(ctx, device, potentialBasketballName);
               PagePresenter.showError(
                     ctx,
                     ctx.getResources().getString(R.string.activityConnection_renameError));
            }
         }
      });
   }

   public static boolean setName(final Context context, final Device device, String name) {
      // A null name becomes empty, which fails the length check, so setName returns false.
      if (name == null) {
         name = "";
      } else {
         name = name.trim();
      }

      boolean ok = false;
      if (isDeviceNameAcceptable(name)) {
         // The stored name carries the prefix while the server receives only the bare name, for
         // example "IST-Hoops" locally and "Hoops" remotely.
         device.setName("IST-" + name);
         DatastoreFacade.saveDevice(device);

         BallFacade.rename(device.getBallId(), name);
         EventBus.fire("event_device_renamed");
         ok = true;
      }

      return ok;
   }

   private static boolean isDeviceNameAcceptable(final String potentialBasketballName) {
      // Accepts 1 to 20 characters that are all ASCII. For example, "  Hoops  " trims to "Hoops"
      // and passes, while a 21-character name or one containing "ä" is rejected.
      return potentialBasketballName.length() != 0
            && potentialBasketballName.length() <= 20
            && isAsciiOnly(potentialBasketballName);
   }

   private static boolean isAsciiOnly(String s) {
      final CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();
      // canEncode returns false if any character has no US-ASCII mapping.
      return asciiEncoder.canEncode(s);
   }
}
