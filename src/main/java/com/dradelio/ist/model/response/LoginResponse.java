package com.dradelio.ist.model.response;

import com.dradelio.ist.model.UserAccount;

/**
 * Server response whose data payload is the session token and the user account.
 */
public class LoginResponse extends AbstractServerResponse {

	static public class LoginData {

		private String session;
		private UserAccount userAccount;

		public String getSession() {
			return session;
		}

		public UserAccount getUserAccount() {
			return userAccount;
		}

		public void setUserAccount(UserAccount userAccount) {
			this.userAccount = userAccount;
		}
	}

	private LoginData data;

	public LoginData getData() {
		return data;
	}
}
