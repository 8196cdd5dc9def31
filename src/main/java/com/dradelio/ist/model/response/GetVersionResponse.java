package com.dradelio.ist.model.response;

/**
 * Server response that carries the server version.
 */
public class GetVersionResponse extends AbstractServerResponse {

	private String version;

	public String getVersion() {
		return version;
	}
}
