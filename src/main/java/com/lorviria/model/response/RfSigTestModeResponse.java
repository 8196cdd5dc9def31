/*
 * Reply marking an RfSigTestMode invocation; it holds no data, so the payload part of its text is
 * empty.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class RfSigTestModeResponse extends AbstractResponse {

	public RfSigTestModeResponse() {
		super(InvocationType.RfSigTestMode);
	}

	@Override
	protected String toStringName() {
		return "RfSigTestModeResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
