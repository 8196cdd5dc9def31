/*
 * Reports whether the device is online and over which kind of link, from the active network of the
 * system ConnectivityManager.
 */
package com.dradelio.libdroid.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradelio.libdroid.core.AppContextHolder;

/**
 * The device's current network connection, from the ConnectivityManager.
 */
public class NetworkMgr {
    
    /**
     * Any connected network that is not mobile (wifi, ethernet) counts as Wifi.
     */
    public enum Connectivity {
        None,
        Wifi,
        Cellular
    }
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public static Connectivity getConnectivity() {
        // Needs AppContextHolder to hold a context, since the service is looked up through it.
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as no connection.
        NetworkInfo info = (manager == null ? null : manager.getActiveNetworkInfo());
        if (info == null || !info.isConnected()) {
            return Connectivity.None;
        }
        // Only TYPE_MOBILE gives Cellular; any other connected type gives Wifi.
        return (info.getType() == ConnectivityManager.TYPE_MOBILE ? Connectivity.Cellular : Connectivity.Wifi);
    }
    
    /**
     * True for Wifi and Cellular alike.
     */
    public static boolean isUp() {
        return getConnectivity() != Connectivity.None;
    }
}
