/*
 * Acknowledges a StartOrientationStream invocation with no payload of its own; it holds only the
 * invocation type passed to the superclass constructor.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class StartOrientationStreamResponse extends AbstractResponse {

	public StartOrientationStreamResponse() {
		super(InvocationType.StartOrientationStream);
	}

	@Override
	protected String toStringName() {
		return "StartOrientationStreamResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
