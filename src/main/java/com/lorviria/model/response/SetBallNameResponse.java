/*
 * Data-free acknowledgement of a SetBallName invocation, identified only by its invocation type
 * and printed name.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class SetBallNameResponse extends AbstractResponse {

	public SetBallNameResponse() {
		super(InvocationType.SetBallName);
	}

	@Override
	protected String toStringName() {
		return "SetBallNameResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
