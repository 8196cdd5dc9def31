/*
 * Server response whose payload is a UserAccount.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.UserAccount;

public class UserAccountResponse extends AbstractServerResponse {

	private UserAccount data;

	public UserAccountResponse() {
		super();
	}

	/**
	 * Builds from another response through the superclass constructor; data is not taken from
	 * initial and starts null.
	 */
	public UserAccountResponse(AbstractServerResponse initial) {
		super(initial);
	}

	public UserAccount getData() {
		return data;
	}

	public void setData(UserAccount data) {
		this.data = data;
	}
}
