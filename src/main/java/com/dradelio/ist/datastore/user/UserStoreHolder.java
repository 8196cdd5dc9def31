/*
 * Lazily holds one shared UserStore for the signed-in user, using "guest" when the session has no
 * account. Each get compares the session's user id with the open store's; on a change it closes
 * the old database and opens the new user's.
 */
package com.dradelio.ist.datastore.user;

import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.StringUtils;

public class UserStoreHolder {
  private static UserStore userStore;

  public static UserStore getUserStore() {
          UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
          String userId = "guest";
          if (userAccount != null)
                  userId = userAccount.getId();
    // Logging in or out changes the id, so the next call swaps databases instead of returning the
    // old user's store.
    if (userStore == null || !StringUtils.equals(userId, userStore.getUserId())) {
      close();
      userStore = new UserStore(AppContextHolder.getAppContext(), userId);
    }
    return userStore;
  }

  public static void close() {
    if (userStore != null)
      userStore.close();
    userStore = null;
  }
}
