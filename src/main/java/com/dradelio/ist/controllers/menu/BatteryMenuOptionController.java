/*
 * Shows the device battery level as a disabled, always-visible menu item with a colored indicator
 * icon. While the host is resumed it listens for device connect and disconnect events, and each
 * event, like resuming, asks DeviceBatteryFacade for the level asynchronously. The result is
 * stored in a static field shared by all instances, and the activity's options menu is invalidated
 * so the item can be rebuilt from it. A level of -1 hides the item.
 */
package com.dradelio.ist.controllers.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceBatteryFacade;
import com.dradelio.ist.device.OnCompletionListener;
import com.dradelio.libdroid.controller.MenuOptionController;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

public class BatteryMenuOptionController implements MenuOptionController, EventHandler {
	
    private static final int RED_BATTERY_THRESHOLD    = 15;
    private static final int YELLOW_BATTERY_THRESHOLD = 30;

    private final Activity activity;
    /**
     * -1 means unknown, and a null reading from the facade is stored as -1 as well. addMenuOptions
     * adds nothing while the value is negative. Because the field is static, the last level is
     * kept across instances.
     */
    private static int batteryLevel = -1;
    
    public BatteryMenuOptionController(Activity activity) {
        this.activity = activity;
    }
    

    /* --- Implements interface Controller --- */

    @Override
    public void onResume() {
        
    	EventBus.registerEventHandler("event_device_connected", this);
        EventBus.registerEventHandler("event_device_disconnected", this);
        
    	// Asks for the current level right away, so a change that happened while the host was
    	// paused is picked up without waiting for an event.
    	update();
    }

    @Override
    public void onPause() {
    	EventBus.unregisterEventHandler(this);
    }

    @Override
    public void onStart() {
        /* Nothing to do */
    }

    @Override
    public void onStop() {
        /* Nothing to do */
    }

    @Override
    public void onDestroy() {
        /* Nothing to do */
    }


    /* --- Implements interface MenuOptionController --- */

    @Override
    public void addMenuOptions(Menu menu) {
		if (batteryLevel >= 0) {
            MenuItem item = menu.add(activity.getString(R.string.text_somePercent, batteryLevel));
            item.setEnabled(false);
            item.setIcon(getDrawableResourceIdForLevel(batteryLevel));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }


    /* --- Implements interface EventHandler --- */

    @Override
    public void handle(Event event) {
    	update();
    }
    
    
    /* --- Battery Data --- */
    private void update() {
    	DeviceBatteryFacade.getBatteryPercentageLevel(new OnCompletionListener<Integer>() {
            @Override
            public void onCompletion(Integer batteryLevel) {
                setBatteryLevel(batteryLevel != null ? batteryLevel : -1);
            }
        });
    }

    public void setBatteryLevel(int batteryLevel) {
        BatteryMenuOptionController.batteryLevel = batteryLevel;
        this.activity.invalidateOptionsMenu();
    }


    /* --- Rendering --- */
    
    private int getDrawableResourceIdForLevel(int batteryLevel) {
        // Levels above 30 are green, 16 to 30 are yellow, and 15 or below are red. Both checks are
        // strict, so 30 gives yellow and 15 gives red.
        if (batteryLevel > YELLOW_BATTERY_THRESHOLD) {
            return R.drawable.ic_ball_indicator_green;
        }
        if (batteryLevel > RED_BATTERY_THRESHOLD) {
            return R.drawable.ic_ball_indicator_yellow;
        }
        return R.drawable.ic_ball_indicator_red;
    }
}
