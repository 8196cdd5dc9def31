/*
 * Acknowledges a MaxOutputPower invocation with no data of its own, so its payload text is the
 * empty string.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class MaxOutputPowerResponse extends AbstractResponse {

	public MaxOutputPowerResponse() {
		super(InvocationType.MaxOutputPower);
	}

	@Override
	protected String toStringName() {
		return "MaxOutputPowerResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
