/*
 * Holds the signed-in user's email, session token, account and push registration id in one
 * process-wide enum instance, backed by UserSettings. Getters load a missing value from
 * UserSettings on first use and setters write through, so memory and stored settings stay in step.
 * Guest accounts are the exception: they are kept only in memory.
 */
package com.dradelio.ist.serverfacade.cache;

import com.dradelio.ist.UserSettings;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.response.LoginResponse;
import com.dradelio.libdroid.event.EventBus;

public enum SessionCache {

	INSTANCE;

	private String email;
	private String session;
	private UserAccount userAccount;
	private String gcmRegistrationId;
	private boolean firstTime;
	
	private SessionCache() {

	}

	/**
	 * Settings must be cleared too; otherwise the lazy getters would reload the old values on
	 * their next call.
	 */
	public void clear() {
		this.email = null;
		this.session = null;
		this.userAccount = null;
		this.gcmRegistrationId = null;
		this.firstTime = false;
		
		UserSettings.clear();
	}
	
	public void updateSession(LoginResponse.LoginData loginData) {
		if (loginData != null && loginData.getUserAccount() != null) {
			// The session is stored before the account, so listeners of the user-updated event
			// already see the new session.
			setSession(loginData.getSession());
			setUserAccount(loginData.getUserAccount());
		}
	}
	
	public boolean isLoggedIn() {
		UserAccount ua = getUserAccount();
		// A guest account counts as logged in even without a session, and calling getUserAccount
		// here may load the stored account.
		return (getSession() != null && getUserAccount() != null) || (ua != null && ua.isGuest());
	}
	
	public boolean isUsingGuestAccount() {
		UserAccount ua = getUserAccount();
		return ua != null && ua.isGuest();
	}
	
	public boolean isFirstTime() {
		return firstTime;
	}
	
	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}
	
	public String getEmail() {
		if (email == null)
			email = UserSettings.getEmail();
		
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		
		UserSettings.setEmail(email);
	}
	
	public String getSession() {
		if (session == null)
			session = UserSettings.getSession();
		
		return session;
	}

	public void setSession(String session) {
		this.session = session;
		
		UserSettings.setSession(session);
	}

	public UserAccount getUserAccount() {
		if (userAccount == null) {
			userAccount = UserSettings.getUserAccount();
			if (userAccount != null) {
				// An account found in settings turns the first-time flag off.
				setFirstTime(false);
			}
		}

		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
		if (userAccount != null)
			setEmail(userAccount.getEmail());
		
		if (userAccount == null || !userAccount.isGuest()) {
			/*
			 *  Guest user accounts are not stored locally.
			 *  Only a logged in user account is kept in the settings.
			 */
			UserSettings.setUserAccount(userAccount);
		}
		
		// The event fires on every call, including when the account is set to null.
		EventBus.fire("event_user_updated");
	}

	public String getGcmRegistrationId() {
		if (gcmRegistrationId == null)
			gcmRegistrationId = UserSettings.getGcmRegistrationId();
		
		return gcmRegistrationId;
	}

	public void setGcmRegistrationId(String gcmRegistrationId) {
		this.gcmRegistrationId = gcmRegistrationId;
		
		UserSettings.setGcmRegistrationId(gcmRegistrationId);
	}
	
	
	
}
