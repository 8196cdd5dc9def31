/*
 * Field-less reply to a StartRawStream invocation; its string form contributes its name and an
 * empty payload.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class StartRawStreamResponse extends AbstractResponse {

	public StartRawStreamResponse() {
		super(InvocationType.StartRawStream);
	}

	@Override
	protected String toStringName() {
		return "StartRawStreamResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
