/*
 * Reads battery data from the connected device and converts voltage readings into a percentage or
 * a 1 to 5 bar level. Both async getters report null to the listener when there is no connection
 * or the status response is not OK; when disconnected, the listener is called right away on the
 * caller's thread.
 */
package com.dradelio.ist.device;

import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.type.ResponseStatus;

public class DeviceBatteryFacade {

	public static void getBatteryPercentageLevel(final OnCompletionListener<Integer> onCompletionListener) {
		if (DeviceFacade.isConnected()) {
			DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
				@Override
				protected void onResponse(GetStatusResponse response) {
					if (response != null && response.getStatus() == ResponseStatus.OK) {
						int batteryLevel = getBatteryPercentage(response.getBatteryVoltage());
						onCompletionListener.onCompletion(batteryLevel);
					} else {
						onCompletionListener.onCompletion(null);
					}
				}
			});
		} else {
			onCompletionListener.onCompletion(null);
		}
	}

	public static void getBatteryVoltageLevel(final OnCompletionListener<Integer> onCompletionListener) {
		if (DeviceFacade.isConnected()) {
			DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>() {
				@Override
				protected void onResponse(GetStatusResponse response) {
					if (response != null && response.getStatus() == ResponseStatus.OK) {
						onCompletionListener.onCompletion(response.getBatteryVoltage());
					} else {
						onCompletionListener.onCompletion(null);
					}
				}
			});
		} else {
			onCompletionListener.onCompletion(null);
		}
	}

	public static int getBatteryLevel(int voltage) {
		// From 1 to 5 (in bars)
		return Math.min(Math.max(getBatteryPercentage(voltage) / 20 + 1, 1), 5);
	}

	public static int getBatteryPercentage(int voltage) {
		// A piecewise curve maps voltage to x, and x = 40 means full; for example, 3700 gives
		// (3982.2 - 3700) / 1.0776 ≈ 261.9, then (1 - 221.9 / 360) * 100 ≈ 38 percent, clamped to
		// the range 1 to 100.
		double x = (voltage >= 4000) ? 40 :
			(voltage > 3900) ? (4071.9 - voltage) / 1.9131 :
			(voltage > 3550) ? (3982.2 - voltage) / 1.0776 : (13394 - voltage) / 26.018;
		return Math.min(Math.max((int)((1 - (x - 40) / 360) * 100), 1), 100);
	}

}
