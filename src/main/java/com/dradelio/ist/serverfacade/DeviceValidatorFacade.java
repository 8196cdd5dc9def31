/*
 * Flattens a finished device validation suite into one form-style POST queued under
 * "devicevalidator/createResult". Top-level suite fields are always sent. Each sub-test result
 * adds its own dot-prefixed keys, and only when that result is non-null, so a skipped sub-test
 * shows up on the server as missing keys rather than as default values. Nullable strings go
 * through emptyIfNull so they arrive as empty strings, while numbers and booleans are sent as
 * their Java toString forms.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.devicevalidator.BatteryVoltageValidationResult;
import com.dradelio.ist.model.devicevalidator.ConnectValidationResult;
import com.dradelio.ist.model.devicevalidator.DataStreamValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DribblingActivityValidationResult;
import com.dradelio.ist.model.devicevalidator.FirmwareVersionValidationResult;
import com.dradelio.ist.model.devicevalidator.ReconnectValidationResult;
import com.dradelio.ist.model.devicevalidator.StatusRequestValidationResult;
import com.dradelio.ist.model.devicevalidator.UpdateFirmwareValidationResult;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Map;

public class DeviceValidatorFacade {
	/**
	 * Builds the arguments from RequestFacade's shared headers and base args, then hands the POST
	 * to the request queue instead of sending it directly, so nothing here waits on the network.
	 */
	public static void createResult(DeviceValidationSuite dvResult) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		ConnectValidationResult connectResult = dvResult.getConnectResult();
		DataStreamValidationResult dataStreamResult = dvResult.getDataStreamResult();
		DribblingActivityValidationResult dribblingActivityResult = dvResult.getDribblingActivityResult();
		ReconnectValidationResult reconnectResult = dvResult.getReconnectResult();
		StatusRequestValidationResult statusRequestResult = dvResult.getStatusRequestResult();
		UpdateFirmwareValidationResult updateFirmwareResult = dvResult.getUpdateFirmwareResult();
		FirmwareVersionValidationResult firmwareVersionResult = dvResult.getFirmwareVersionResult();
		BatteryVoltageValidationResult batteryVoltageResult = dvResult.getBatteryVoltageValidationResult();
		
		// Nullable text fields are sent as "" rather than being left out, so these keys are
		// present on every request.
		args.put("ballId", StringUtils.emptyIfNull(dvResult.getBallId()));

		// Primitive values use the standard toString forms, for example a ball size of 7.0f
		// becomes "7.0" and an rssi of -62 becomes "-62".
		args.put("ballSize", Float.toString(dvResult.getBallSize()));		
		args.put("rssi", Short.toString(dvResult.getRssi()));

		args.put("startTime", Long.toString(dvResult.getStartTime()));
		args.put("finishTime", Long.toString(dvResult.getFinishTime()));
		
		args.put("macAddress", StringUtils.emptyIfNull(dvResult.getMacAddress()));
		args.put("dvVersion", StringUtils.emptyIfNull(dvResult.getDvVersion()));
		args.put("hwVersion", Integer.toString(dvResult.getHwVersion()));
		
		args.put("bootloaderVersion", StringUtils.emptyIfNull(dvResult.getBootloaderVersion()));
		args.put("serialNumber", StringUtils.emptyIfNull(dvResult.getSerialNumber()));
		args.put("firmwareVersion", StringUtils.emptyIfNull(dvResult.getFirmwareVersion()));
		args.put("protocolVersion", StringUtils.emptyIfNull(dvResult.getProtocolVersion()));		

		args.put("passed", Boolean.toString(dvResult.isPassed()));
		// Unlike the string fields above, mode is not null-guarded and is sent through its
		// toString form.
		args.put("mode", dvResult.getMode().toString());
		
		// Sub-test keys use the form "<test>.<field>", and "position" records where that test ran
		// in the suite; a null result adds neither key.
		if (connectResult != null) {
			args.put("connect.position", Integer.toString(connectResult.getPosition()));
			args.put("connect.passed", Boolean.toString(connectResult.isPassed()));
		}
		
		// The data stream test also reports a speed in addition to the position and passed keys
		// shared by every sub-test.
		if (dataStreamResult != null) {
			args.put("dataStream.position", Integer.toString(dataStreamResult.getPosition()));
			args.put("dataStream.passed", Boolean.toString(dataStreamResult.isPassed()));
			args.put("dataStream.speed", Integer.toString(dataStreamResult.getSpeed()));
		}
		
		// The status request test sends its response time and both counts, so the server can
		// compare requests sent with responses received, for example "10" and "9".
		if (statusRequestResult != null) {
			args.put("statusRequest.position", Integer.toString(statusRequestResult.getPosition()));
			args.put("statusRequest.passed", Boolean.toString(statusRequestResult.isPassed()));
			args.put("statusRequest.responseTime", Long.toString(statusRequestResult.getResponseTime()));
			args.put("statusRequest.requestCount", Integer.toString(statusRequestResult.getRequestCount()));
			args.put("statusRequest.responseCount", Integer.toString(statusRequestResult.getResponseCount()));
		}
		
		// The dribbling test reports whether the activity started and finished separately from
		// passed, plus its time as a long.
		if (dribblingActivityResult != null) {
			args.put("dribblingActivity.position", Integer.toString(dribblingActivityResult.getPosition()));
			args.put("dribblingActivity.passed", Boolean.toString(dribblingActivityResult.isPassed()));
			args.put("dribblingActivity.started", Boolean.toString(dribblingActivityResult.isStarted()));
			args.put("dribblingActivity.finished", Boolean.toString(dribblingActivityResult.isFinished()));
			args.put("dribblingActivity.time", Long.toString(dribblingActivityResult.getTime()));
		}

		if (updateFirmwareResult != null) {
			args.put("updateFirmware.position", Integer.toString(updateFirmwareResult.getPosition()));
			args.put("updateFirmware.passed", Boolean.toString(updateFirmwareResult.isPassed()));
		}
		
		if (reconnectResult != null) {
			args.put("reconnect.position", Integer.toString(reconnectResult.getPosition()));
			args.put("reconnect.passed", Boolean.toString(reconnectResult.isPassed()));
		}

		// These keys are prefixed, so they stay separate from the top-level "firmwareVersion"
		// value set earlier and neither overwrites the other.
		if (firmwareVersionResult != null) {
			args.put("firmwareVersion.position", Integer.toString(firmwareVersionResult.getPosition()));
			args.put("firmwareVersion.passed", Boolean.toString(firmwareVersionResult.isPassed()));
		}
		
		// The battery test adds the reported percentage as an integer string.
		if (batteryVoltageResult != null) {
			args.put("batteryVoltage.position", Integer.toString(batteryVoltageResult.getPosition()));
			args.put("batteryVoltage.passed", Boolean.toString(batteryVoltageResult.isPassed()));
			args.put("batteryVoltage.batteryPercentage", Integer.toString(batteryVoltageResult.getBatteryPercentage()));
		}
		
		
		// Queued under the same name that identifies the endpoint; the operation carries the args
		// map filled above.
		RequestFacade.addToQueue("devicevalidator/createResult", UrlNetworkOperation.post(headers, args));
	}
}
