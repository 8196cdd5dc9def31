/*
 * Server response with no payload of its own, only the inherited fields.
 */
package com.dradelio.ist.model.response;

public class EmptyResponse extends AbstractServerResponse {

	public EmptyResponse() {
		super();
	}

}
