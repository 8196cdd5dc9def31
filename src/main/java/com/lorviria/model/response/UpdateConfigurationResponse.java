/*
 * Reply to an UpdateConfiguration invocation that carries no data, so toStringPayload returns an
 * empty string.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class UpdateConfigurationResponse extends AbstractResponse {

	public UpdateConfigurationResponse() {
		super(InvocationType.UpdateConfiguration);
	}

	@Override
	protected String toStringName() {
		return "UpdateConfigurationResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
