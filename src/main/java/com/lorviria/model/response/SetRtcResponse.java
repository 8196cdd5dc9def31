/*
 * Acknowledges a SetRtc invocation; it carries nothing besides its type, so it renders an empty
 * payload.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class SetRtcResponse extends AbstractResponse {

	public SetRtcResponse() {
		super(InvocationType.SetRtc);
	}

	@Override
	protected String toStringName() {
		return "SetRtcResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
