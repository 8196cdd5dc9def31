/*
 * A static gate to the GlassMonitor held by ServicesHolder. It forwards shooting records only
 * while a monitor exists and reports a connection, and it asks any existing monitor to disconnect.
 * With no monitor, both calls do nothing.
 */
package com.dradelio.ist.glassfacade;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.monitor.glass.GlassMonitor;

public class GlassFacade {
  public static void onShootingRecord(ShootingRecord record) {
    GlassMonitor glassMonitor = ServicesHolder.getGlassMonitor();
    if (glassMonitor != null && glassMonitor.isConnected()) {
      glassMonitor.onShootingRecord(record);
    }
  }

  public static void disconnect() {
    GlassMonitor glassMonitor = ServicesHolder.getGlassMonitor();
    if (glassMonitor != null) {
      glassMonitor.disconnect();
    }
  }
}
