/*
 * Stores the signed-in user's data in the private SharedPreferences file "UserSettings". This
 * covers the email and session strings, the account object as JSON through UserSettingsMarshaller,
 * and a push registration id tagged with the app version it was saved under. Setters remove the
 * key for empty or null input instead of storing it, and each write is committed synchronously.
 */
package com.dradelio.ist;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradelio.ist.model.UserAccount;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.tools.StringUtils;

public class UserSettings {
    private static final String PREFS = "UserSettings";
    private static final UserSettingsMarshaller marshaller = new UserSettingsMarshaller();

    private static SharedPreferences getSettings() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Removes four keys. gcmRegistrationVersion is left in place, but getGcmRegistrationId still
     * returns "" because the id key itself is gone.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.remove("email");
        editor.remove("session");
        editor.remove("userAccount");
        editor.remove("gcmRegistrationId");
        editor.commit();
    }

    /**
     * Returns "" rather than null when nothing is stored; getSession behaves the same way.
     */
    public static String getEmail() {
        return getSettings().getString("email", "");
    }

    public static void setEmail(String email) {
        SharedPreferences.Editor editor = getSettings().edit();
        if(StringUtils.isEmpty(email)) {
            editor.remove("email");
        } else {
            editor.putString("email", email);
        }

        editor.commit();
    }

    public static String getSession() {
        return getSettings().getString("session", "");
    }

    public static void setSession(String session) {
        SharedPreferences.Editor editor = getSettings().edit();
        if(StringUtils.isEmpty(session)) {
            editor.remove("session");
        } else {
            editor.putString("session", session);
        }

        editor.commit();
    }

    public static UserAccount getUserAccount() {
        UserAccount result = null;
        try {
            // A missing key passes null to the marshaller, which yields null. Parse errors are
            // also swallowed, so a corrupt entry reads as no account.
            result = marshaller.unmarshall(getSettings().getString("userAccount", null), UserAccount.class);
        } catch (Exception e) {
            // nothing
        }

        return result;
    }

    public static void setUserAccount(UserAccount userAccount) {
        SharedPreferences.Editor editor = getSettings().edit();
        if(userAccount == null) {
            editor.remove("userAccount");
        } else {
            editor.putString("userAccount", marshaller.marshall(userAccount));
        }

        editor.commit();
    }

    public static String getGcmRegistrationId() {
        String result = "";
        String version = getGcmRegistrationVersion();
        // The id only counts for the version it was saved under. If it was saved under "1.2" and
        // CoreSettings now reports "1.3", the result is "".
        if (version.equals(CoreSettings.getVersion())) {
            result = getSettings().getString("gcmRegistrationId", "");
        }

        return result;
    }

    public static String getGcmRegistrationVersion() {
        return getSettings().getString("gcmRegistrationVersion", "");
    }

    public static void setGcmRegistrationId(String gcmRegistrationId) {
        SharedPreferences.Editor editor = getSettings().edit();
        // Id and version are written and removed together, so a stored id always has a matching
        // version tag.
        if(StringUtils.isEmpty(gcmRegistrationId)) {
            editor.remove("gcmRegistrationId");
            editor.remove("gcmRegistrationVersion");
        } else {
            editor.putString("gcmRegistrationId", gcmRegistrationId);
            editor.putString("gcmRegistrationVersion", CoreSettings.getVersion());
        }

        editor.commit();
    }
}
