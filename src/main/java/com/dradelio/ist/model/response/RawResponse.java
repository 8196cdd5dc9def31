/*
 * Server response holding raw response text in a transient field, so Java serialization skips it.
 */
package com.dradelio.ist.model.response;

public class RawResponse extends AbstractServerResponse {

	private transient String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

}
