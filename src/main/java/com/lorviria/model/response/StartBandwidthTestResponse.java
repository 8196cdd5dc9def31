/*
 * Empty acknowledgement of a StartBandwidthTest invocation; only its invocation type and fixed
 * name distinguish it from other replies.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.InvocationType;

public class StartBandwidthTestResponse extends AbstractResponse {

	public StartBandwidthTestResponse() {
		super(InvocationType.StartBandwidthTest);
	}

	@Override
	protected String toStringName() {
		return "StartBandwidthTestResponse";
	}

	@Override
	protected String toStringPayload() {
		return "";
	}
}
