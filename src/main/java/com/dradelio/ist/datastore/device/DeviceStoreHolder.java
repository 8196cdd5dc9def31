/*
 * Lazily holds one shared DeviceStore for the signed-in user, using "guest" when the session has
 * no account. Each get compares the session's user id with the open store's and, on a change,
 * closes the old store and opens one for the new user.
 */
package com.dradelio.ist.datastore.device;

import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.StringUtils;

public class DeviceStoreHolder {
  private static DeviceStore deviceStore;

  public static DeviceStore getDeviceStore() {
          UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
          String userId = "guest";
          if (userAccount != null)
                  userId = userAccount.getId();
    // Switching from guest to a signed-in id closes the guest database before opening the user's
    // own.
    if (deviceStore == null || !StringUtils.equals(userId, deviceStore.getUserId())) {
      close();
      deviceStore = new DeviceStore(AppContextHolder.getAppContext(), userId);
    }
    return deviceStore;
  }

  public static void close() {
    if (deviceStore != null)
      deviceStore.close();
    deviceStore = null;
  }
}
