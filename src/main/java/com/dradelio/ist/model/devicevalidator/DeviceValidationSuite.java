/*
 * Collects everything recorded during one device validation run. This covers the ball's
 * identifiers, signal strength and version strings, the start and finish times, progress, the
 * overall verdict, the mode, the step that failed, and one result object for each kind of step.
 * The constructor stamps dvVersion from CoreSettings.getVersion(). All other fields stay at their
 * defaults until callers set them. The class links none of its fields: the verdict, the failed
 * step and the per-step results are stored independently, so code that fills a suite must keep
 * them consistent itself.
 */
package com.dradelio.ist.model.devicevalidator;

import com.dradelio.libdroid.core.CoreSettings;

public class DeviceValidationSuite {
	private String ballId;

	private float ballSize;

	/**
	 * Stored as a short, so values beyond the short range cannot be held.
	 */
	private short rssi;

	/**
	 * Set by callers; the suite never computes the run's duration from this and finishTime.
	 */
	private long startTime;

	private String macAddress;

	private String dvVersion;

	private int hwVersion;

	private String bootloaderVersion;

	private String serialNumber;

	private String firmwareVersion;

	private String protocolVersion;

	private long finishTime;

	/**
	 * Any int is accepted; no range or clamping is enforced here.
	 */
	private int progress;

	/**
	 * Independent flag, not derived from the step results below.
	 */
	private boolean passed;

	/**
	 * Stays null until a caller picks a mode.
	 */
	private DeviceValidatorMode mode ;

	/**
	 * Names a single step, so only one failure can be recorded per suite; nothing checks it
	 * against the passed flag.
	 */
	private DeviceValidationType failedValidation;

	/**
	 * Result slots follow, one for each DeviceValidationType value; any slot stays null until its
	 * step reports.
	 */
	private ConnectValidationResult connectResult;

	private UpdateFirmwareValidationResult updateFirmwareResult;

	private ReconnectValidationResult reconnectResult;

	private StatusRequestValidationResult statusRequestResult;

	private DataStreamValidationResult dataStreamResult;

	private DribblingActivityValidationResult dribblingActivityResult;

	private FirmwareVersionValidationResult firmwareVersionResult;

	private BatteryVoltageValidationResult batteryVoltageValidationResult;

	/**
	 * Fills dvVersion at construction, so every new suite starts tagged with the running version;
	 * setDvVersion can later overwrite it.
	 */
	public DeviceValidationSuite() {
		super();
		dvVersion = CoreSettings.getVersion();
	}

	public String getBallId() {
		return ballId;
	}

	public void setBallId(String ballId) {
		this.ballId = ballId;
	}

	public float getBallSize() {
		return ballSize;
	}

	public void setBallSize(float ballSize) {
		this.ballSize = ballSize;
	}

	public short getRssi() {
		return rssi;
	}

	public void setRssi(short rssi) {
		this.rssi = rssi;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDvVersion() {
		return dvVersion;
	}

	public void setDvVersion(String dvVersion) {
		this.dvVersion = dvVersion;
	}

	public int getHwVersion() {
		return hwVersion;
	}

	public void setHwVersion(int hwVersion) {
		this.hwVersion = hwVersion;
	}

	public String getBootloaderVersion() {
		return bootloaderVersion;
	}

	public void setBootloaderVersion(String bootloaderVersion) {
		this.bootloaderVersion = bootloaderVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Returns only the stored flag; a suite whose step results all passed still reads false until
	 * setPassed is called.
	 */
	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public DeviceValidatorMode getMode() {
		return mode;
	}

	public void setMode(DeviceValidatorMode mode) {
		this.mode = mode;
	}

	public DeviceValidationType getFailedValidation() {
		return failedValidation;
	}

	/**
	 * Accepts null, which leaves the suite with no recorded failing step.
	 */
	public void setFailedValidation(DeviceValidationType failedValidation) {
		this.failedValidation = failedValidation;
	}

	public ConnectValidationResult getConnectResult() {
		return connectResult;
	}

	public void setConnectResult(ConnectValidationResult connectResult) {
		this.connectResult = connectResult;
	}

	public DataStreamValidationResult getDataStreamResult() {
		return dataStreamResult;
	}

	public void setDataStreamResult(DataStreamValidationResult dataStreamResult) {
		this.dataStreamResult = dataStreamResult;
	}

	public DribblingActivityValidationResult getDribblingActivityResult() {
		return dribblingActivityResult;
	}

	public void setDribblingActivityResult(DribblingActivityValidationResult dribblingActivityResult) {
		this.dribblingActivityResult = dribblingActivityResult;
	}

	public UpdateFirmwareValidationResult getUpdateFirmwareResult() {
		return updateFirmwareResult;
	}

	public void setUpdateFirmwareResult(UpdateFirmwareValidationResult updateFirmwareResult) {
		this.updateFirmwareResult = updateFirmwareResult;
	}

	public ReconnectValidationResult getReconnectResult() {
		return reconnectResult;
	}

	public void setReconnectResult(ReconnectValidationResult reconnectResult) {
		this.reconnectResult = reconnectResult;
	}

	public StatusRequestValidationResult getStatusRequestResult() {
		return statusRequestResult;
	}

	public void setStatusRequestResult(StatusRequestValidationResult statusRequestResult) {
		this.statusRequestResult = statusRequestResult;
	}

	public FirmwareVersionValidationResult getFirmwareVersionResult() {
		return firmwareVersionResult;
	}

	public void setFirmwareVersionResult(FirmwareVersionValidationResult firmwareVersionResult) {
		this.firmwareVersionResult = firmwareVersionResult;
	}

	public BatteryVoltageValidationResult getBatteryVoltageValidationResult() {
		return batteryVoltageValidationResult;
	}

	/**
	 * Unlike the other result slots, this accessor pair carries the field's full name, so
	 * bean-style property names differ from the slot's step name.
	 */
	public void setBatteryVoltageValidationResult(BatteryVoltageValidationResult batteryVoltageValidationResult) {
		this.batteryVoltageValidationResult = batteryVoltageValidationResult;
	}
}
