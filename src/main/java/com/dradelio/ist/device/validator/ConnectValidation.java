/*
 * Validation step that makes sure the context's device is connected, either by checking an
 * existing link or by connecting with a timeout. While a connection is pending, it holds three
 * pieces of state together: a delayed timeout message, an EventBus subscription to
 * "event_device_connected" and an aggressive reconnection mode; stop releases all three. The step
 * passes only when device info can be read, and it copies that info's versions and serial number
 * into the suite.
 */
package com.dradelio.ist.device.validator;

import android.os.Handler;
import android.os.Message;

import com.lorviria.model.DeviceInfo;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.ConnectValidationResult;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.ReconnectValidationResult;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

public class ConnectValidation extends AbstractDeviceValidationExecutor implements DeviceValidationExecutor, EventHandler {

    private static final int TIMEOUT_MESSAGE = 1;
    private final long timeout;
    private final Handler timeoutHandler;
    /**
     * Selects which suite slot, reconnect or connect, this step creates and reads its result from.
     */
    private final boolean reconnection;

    public ConnectValidation(Delegate delegate, DeviceValidatorContext deviceValidatorContext, long timeout, boolean reconnection) {
        super(delegate, deviceValidatorContext);
        this.timeout = timeout;
        this.reconnection = reconnection;
        // The Handler binds to the Looper of the constructing thread, so the step must be built on
        // a thread that has one. The only message it posts is the timeout, which fails the step.
        timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onFailed();
                return true;
            }
        });
    }

    @Override
    public void start() {
        Device device = getDeviceValidatorContext().getDevice();
        setDeviceValidationState(DeviceValidationState.Running);
        if (device == null) {
            onFailed();
        } else if (DeviceFacade.isConnected()) {
            if (device.equals(DeviceFacade.getCurrentDevice())) {
                // Replaces the context's device with the facade's instance, so that later
                // reference comparisons see the same object.
                getDeviceValidatorContext().setDevice(DeviceFacade.getCurrentDevice());
                onPassed();
            } else {
                onFailed();
            }
        } else if (DeviceFacade.isConnecting()) {
            onFailed();
        } else {
            connect(device);
        }
    }

    private void connect(Device device) {
        // Schedules the timeout first, so a connect that never reports back still ends in Failed.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, timeout);
        EventBus.registerEventHandler("event_device_connected", this);
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Insane);
        DeviceFacade.connect(device);
    }

    /**
     * Safe to run when nothing is pending, since removing absent messages and unregistering are
     * used here as idempotent steps; every final path calls it.
     */
    private void stop() {
        timeoutHandler.removeMessages(TIMEOUT_MESSAGE);
        EventBus.unregisterEventHandler(this, "event_device_connected");
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
    }

    private void onCancel() {
        stop();
        setDeviceValidationState(DeviceValidationState.Aborted);
    }

    /**
     * Without device info the step cannot record versions, so it fails even though a link exists.
     */
    private void onPassed() {
        DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();
        if ( deviceInfo == null ) {
            onFailed();
        } else {
            stop();

            getDeviceValidationSuite().setHwVersion(deviceInfo.getHardwareVersion());
            getDeviceValidationSuite().setBootloaderVersion(deviceInfo.getBootloaderVersion().toString());
            getDeviceValidationSuite().setFirmwareVersion(deviceInfo.getFirmwareVersion().toString());
            getDeviceValidationSuite().setProtocolVersion(deviceInfo.getProtocolVersion().toString());
            getDeviceValidationSuite().setSerialNumber(Integer.toString(deviceInfo.getSerialNumber()));
            setDeviceValidationState(DeviceValidationState.Passed);
        }

    }

    private void onFailed() {
        DeviceFacade.disconnect();
        stop();
        setDeviceValidationState(DeviceValidationState.Failed);
    }

    @Override
    public void cancel() {
        // Guards against a second cancel, which would otherwise re-run stop and write Aborted
        // again.
        if (!isCanceled()) {
            super.cancel();
            onCancel();
        }
    }

    @Override
    public void handle(Event event) {
        if (event.is("event_device_connected")) {
            Device device = ServicesHolder.getDeviceMonitor().getCurrentDevice();
            if (!isCanceled()) {
                // Compares by reference, so the monitor's current device must be the same instance
                // that the context holds; an equal but distinct object fails.
                if (device == getDeviceValidatorContext().getDevice()) {
                    onPassed();
                } else {
                    onFailed();
                }
            }
        }
    }

    @Override
    public void createDeviceValidationResult() {
        if (reconnection) {
            getDeviceValidationSuite().setReconnectResult(new ReconnectValidationResult());
        } else {
            getDeviceValidationSuite().setConnectResult(new ConnectValidationResult());
        }
    }

    @Override
    public DeviceValidationResult getDeviceValidationResult() {
        // Returns the suite's slot, which stays null until createDeviceValidationResult has run;
        // the base class skips setting the pass flag in that case.
        return reconnection ? getDeviceValidationSuite().getReconnectResult()
                            : getDeviceValidationSuite().getConnectResult();
    }
}
