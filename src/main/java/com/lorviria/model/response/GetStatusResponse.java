/*
 * Carries a status reply's battery voltage and list of DSP algorithms under the Status invocation
 * type, and renders both for the superclass's string hooks.
 */
package com.lorviria.model.response;

import com.lorviria.model.type.DspAlgorithm;
import com.lorviria.model.type.InvocationType;

import java.util.List;

public class GetStatusResponse extends AbstractResponse {
	private final int batteryVoltage; /* 1:1 mV */
	private final List<DspAlgorithm> dspState;

	public GetStatusResponse(int batteryVoltage, List<DspAlgorithm> dspState) {
		super(InvocationType.Status);
		// A null list is rejected here because toStringPayload iterates it without a check.
		if (dspState == null) {
			throw new IllegalArgumentException("DSP state list is null");
		}
		this.batteryVoltage = batteryVoltage;
		this.dspState = dspState;
	}
	
	public int getBatteryVoltage() {
		return batteryVoltage;
	}
	
	public List<DspAlgorithm> getDspState() {
		return dspState;
	}

	@Override
	protected String toStringName() {
		return "GetStatusResponse";
	}

	@Override
	protected String toStringPayload() {
		// Each algorithm is followed by a slash, the last one included: entries A and B give
		// "dsp=A/B/", and an empty list gives "dsp=".
		StringBuilder stateStr = new StringBuilder();
		for (DspAlgorithm dsp : dspState) {
			stateStr.append(dsp.toString());
			stateStr.append("/");
		}
		return String.format("millivolts=%d dsp=%s", batteryVoltage, stateStr);
	}
}
