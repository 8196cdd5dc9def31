/*
 * Static accessors read device information from Build constants, the telephony service, the
 * default Bluetooth adapter and the display metrics of the app context's resources. Nothing is
 * cached; each call reads the value anew.
 */
package com.dradelio.libdroid.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dradelio.libdroid.core.AppContextHolder;

/**
 * Facts about the phone, read from the app context.
 */
public class PhoneMgr {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * Empty when there is no telephony.
     */
    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) AppContextHolder.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service and a null operator name both yield "", so this method never returns
        // null.
        return (manager == null ? "" : StringUtils.emptyIfNull(manager.getNetworkOperatorName()));
    }
    
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
    
    public static String getModel() {
        return Build.MODEL;
    }
    
    public static String getOperatingSystem() {
        // A constant, not read from the device.
        return "Android";
    }
    
    public static String getOperatingSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter and gives false.
        return (adapter != null && adapter.isEnabled());
    }
    
    public static float getScreenDpi() {
        // The integer densityDpi, for example 480, is widened to float.
        return getDisplayMetrics().densityDpi;
    }
    
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }
    
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }
    
    private static DisplayMetrics getDisplayMetrics() {
        // All three screen methods share these metrics, so their values come from one consistent
        // source.
        return AppContextHolder.getAppContext().getResources().getDisplayMetrics();
    }
}
