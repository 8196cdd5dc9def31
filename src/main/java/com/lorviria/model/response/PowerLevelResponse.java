/*
 * Reply to a PowerLevel invocation that carries no fields; only the type tag and name reach the
 * string form.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class PowerLevelResponse extends AbstractResponse {

	public PowerLevelResponse() {
		super(InvocationType.PowerLevel);
	}

	@Override
	protected String toStringName() {
		return "PowerLevelResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}

}
