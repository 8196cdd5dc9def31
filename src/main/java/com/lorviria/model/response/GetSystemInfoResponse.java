/*
 * Wraps a non-null device description as the SystemInfo reply; its payload text is just that
 * description's own toString.
 */
package com.lorviria.model.response;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.type.InvocationType;

public class GetSystemInfoResponse extends AbstractResponse {
	private final DeviceInfo deviceInfo;
	
	public GetSystemInfoResponse(DeviceInfo deviceInfo) {
		super(InvocationType.SystemInfo);

		// Null is refused at construction, so getDeviceInfo and toStringPayload never need their
		// own checks.
		if (deviceInfo == null) {
			throw new IllegalArgumentException("deviceInfo is null");
		}
		this.deviceInfo = deviceInfo;
	}
	
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	protected String toStringName() {
		return "GetSystemInfoResponse";
	}

	@Override
	protected String toStringPayload() {
		return deviceInfo.toString();
	}
}
