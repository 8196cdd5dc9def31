/*
 * Runs a device's validation steps one after another. createDeviceValidationSuite builds the
 * ordered step list for the chosen test sequence, and start launches step 0. Each step's executor
 * reports its state back through onStateChanged, which moves to the next step on Passed or Skipped
 * and ends the run on Failed or Aborted. The suite, the step list and the device are kept in the
 * shared DeviceValidatorContext, so this class reads and writes them there instead of holding
 * them. init and a device are set before start, and finish is left to the caller after onFinish to
 * set the final power level and return to Idle.
 */
package com.dradelio.ist.device.validator;

import android.content.Context;
import android.os.Handler;

import com.lorviria.model.type.PowerLevelType;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.DeviceValidation;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DeviceValidationType;
import com.dradelio.ist.model.devicevalidator.DeviceValidatorMode;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.DeviceValidatorTestSequence;
import com.dradelio.ist.model.type.FirmwareType;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

import java.util.List;

public class DeviceValidationMgr implements DeviceValidationExecutor.Delegate {

    /******************************************
     * members
     ******************************************/
    private static final int DELAY_ON_FINISH = 1000; // 1s
    /**
     * Passed to the Connect step's executor. The Reconnect step gets RECONNECT_TIMEOUT instead,
     * together with a true flag, so it may take up to 30 s where the first connect gets 20 s.
     */
    private static final long CONNECT_TIMEOUT = 20000; // 20s
    private static final long RECONNECT_TIMEOUT = 30000; // 30s

    //
    private final DeviceValidatorContext ctx;
    /**
     * Receives onStart, onStateChanged and onFinish; every call site checks it for null first.
     */
    private final Delegate delegate;
    /**
     * Set by finish; once it is true, init resets the suite so the next run starts from fresh
     * results.
     */
    private boolean repeated;
    //
    private DeviceValidatorTestSequence sequence;
    /**
     * Executor of the step started most recently, replaced on each startValidation; it is null
     * when the step type has no executor, and then cancel does nothing.
     */
    private DeviceValidationExecutor deviceValidationExecutor;
    /**
     * Idle after construction and after finish, Init after init, and Validating from start until
     * finish or init; cancel acts only while Validating.
     */
    private State state;

    //
    private final Handler handler = new Handler();


    /******************************************
     * implementation
     ******************************************/
    public DeviceValidationMgr(DeviceValidatorContext ctx, DeviceValidatorTestSequence sequence, Delegate delegate) {
        this.ctx = ctx;
        this.delegate = delegate;
        this.sequence = sequence;
        this.repeated = false;

        state = State.Idle;
        // Requests the Disconnect power level and switches reconnection off before any run begins.
        disconnectFromDevice();
    }

    /**
     * Appends the steps for the current sequence to the given list in the order they will run;
     * startValidation indexes this list, so position 0 is Connect for every sequence. Three
     * sequences share the four-step list Connect, StatusRequest, DribblingActivity,
     * BatteryVoltage. The two Enhanced ones insert UpdateFirmware, Reconnect and FirmwareVersion
     * after Connect, giving seven steps, and any other sequence gets the six-step list that
     * includes DataStream.
     */
    private void fillDeviceValidations(List<DeviceValidation> deviceValidations) {
        switch (sequence) {
            case SensorAssembler:
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Connect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.StatusRequest));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DribblingActivity));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.BatteryVoltage));
                break;
            case SensorAssemblerEnhanced:
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Connect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.UpdateFirmware));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Reconnect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.FirmwareVersion));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.StatusRequest));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DribblingActivity));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.BatteryVoltage));
                break;
            case PackagingAnfFulfillment:
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Connect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.StatusRequest));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DribblingActivity));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.BatteryVoltage));
                break;
            case PackagingAnfFulfillmentEnhanced:
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Connect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.UpdateFirmware));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Reconnect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.FirmwareVersion));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.StatusRequest));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DribblingActivity));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.BatteryVoltage));
                break;
            case BasketballManufacturer:
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Connect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.StatusRequest));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DribblingActivity));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.BatteryVoltage));
                break;
            default:
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Connect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.UpdateFirmware));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.Reconnect));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DataStream));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.DribblingActivity));
                deviceValidations.add(createDeviceValidation(DeviceValidationType.StatusRequest));
                break;
        }
    }

    private Context getContext() {
        return ctx.getContext();
    }

    /**
     * Builds one step in the Init state with a localized display name read from string resources;
     * a type without its own string falls back to the unknown-validation label.
     */
    private DeviceValidation createDeviceValidation(DeviceValidationType deviceValidationType) {
        DeviceValidation deviceValidation = new DeviceValidation();
        deviceValidation.setDeviceValidationState(DeviceValidationState.Init);
        deviceValidation.setDeviceValidationType(deviceValidationType);

        switch (deviceValidationType) {
            case Connect:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationConnect));
                break;
            case UpdateFirmware:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationUpdateFirmware));
                break;
            case FirmwareVersion:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationFirmwareVersion));
                break;
            case Reconnect:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationReconnect));
                break;
            case DataStream:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationDataStream));
                break;
            case DribblingActivity:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationDribblingActivity));
                break;
            case StatusRequest:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationStatusRequest));
                break;
            case BatteryVoltage:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationBatteryVoltage));
                break;
            default:
                deviceValidation.setDisplayName(getContext().getString(R.string.activityDeviceValidator_validationUnknown));
                break;
        }
        return deviceValidation;
    }

    /**
     * Does nothing when the context already holds a suite, so repeated calls keep the existing
     * suite and step list. The steps are added to the context's list before the new suite is
     * stored, and the suite's mode comes from the sequence at the time of the call.
     */
    public void createDeviceValidationSuite() {
        if (getDeviceValidationSuite() == null) {
            final DeviceValidationSuite deviceValidationSuite = new DeviceValidationSuite();
            deviceValidationSuite.setMode(sequence.getMode());
            fillDeviceValidations(getDeviceValidations());
            setDeviceValidationSuite(deviceValidationSuite);
        }
    }

    /**
     * Passed, Failed, Aborted and Skipped end a step; Init, Running and any other state do not.
     */
    private boolean isFinishState(DeviceValidationState deviceValidationState) {
        switch (deviceValidationState) {
            case Passed:
            case Failed:
            case Aborted:
            case Skipped:
                return true;
            default:
                return false;
        }
    }

    /**
     * Executors call this when their step changes state. The handling is always posted to the
     * handler, never run in place, so it happens later on the handler's looper thread. A finishing
     * state first waits DELAY_ON_FINISH (1000 ms), so the next step starts, or the run ends, one
     * second after a step passes, fails, aborts or is skipped.
     */
    @Override
    public void onStateChanged(final DeviceValidationState deviceValidationState) {
        // delay the handling slightly on finish state
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onStateChangedI(deviceValidationState);
            }
        }, isFinishState(deviceValidationState) ? DELAY_ON_FINISH : 0);
    }

    /**
     * Each state change is first forwarded to the delegate, and only finishing states change the
     * flow. Passed and Skipped advance to the next step; Failed and Aborted mark the suite failed
     * and end the run through onFinish. Init, Running and other states only cause that
     * notification. Reconnection is switched off on Passed, Failed and Aborted but not on Skipped.
     */
    public void onStateChangedI(final DeviceValidationState deviceValidationState) {
        if (delegate != null) {
            delegate.onStateChanged();
        }

        switch (deviceValidationState) {
            case Passed:
                ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
                startNextValidation();
                break;
            case Skipped:
                startNextValidation();
                break;
            case Failed:
            case Aborted:
                ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
                getDeviceValidationSuite().setPassed(false);
                if (delegate != null) {
                    delegate.onFinish(deviceValidationState);
                }
                break;
        }
    }

    /**
     * Sets the device's end-of-run power level and returns the manager to Idle; nothing in this
     * class calls it. Passed goes to travel (Airplane) mode. Failed powers off in
     * SensorManufacturing mode, goes to travel mode in BasketballAssembly mode and disconnects in
     * any other mode. Aborted disconnects, and other states only update the flags below.
     */
    public void finish(DeviceValidationState deviceValidationState) {
        //
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);

        //
        switch (deviceValidationState) {
            case Passed:
                switchToTravelMode();
                break;
            case Failed:
                if (sequence.getMode() == DeviceValidatorMode.SensorManufacturing) {
                    powerOffDevice();
                } else if (sequence.getMode() == DeviceValidatorMode.BasketballAssembly) {
                    switchToTravelMode();
                } else {
                    disconnectFromDevice();
                }
                break;
            case Aborted:
                disconnectFromDevice();
                break;
        }
        //
        repeated = true;
        state = State.Idle;
    }

    /**
     * Steps on from the stored progress index. Example: with the four-step list, after step 3
     * passes next is 4, which equals the size, so the suite is marked passed and onFinish(Passed)
     * is sent; otherwise the step at next is started.
     */
    private void startNextValidation() {
        int next = getProgress() + 1;
        if (next >= getDeviceValidations().size()) {
            if (delegate != null) {
                getDeviceValidationSuite().setPassed(true);
                delegate.onFinish(DeviceValidationState.Passed);
            }
        } else {
            startValidation(next);
        }
    }

    /**
     * Records the index as the suite's progress before starting, which startNextValidation later
     * reads to find the following step. A step without an executor is marked Skipped and routed
     * through onStateChanged, so it is handled like any finished step, one second later. For a
     * real executor the result is created and given its position before start, so it is in place
     * when the step reports its first state.
     */
    private void startValidation(int which) {
        final DeviceValidation deviceValidation = getDeviceValidations().get(which);
        getDeviceValidationSuite().setProgress(which);
        deviceValidationExecutor = createDeviceValidationExecutor(deviceValidation);
        if (deviceValidationExecutor == null) {
            deviceValidation.setDeviceValidationState(DeviceValidationState.Skipped);
            onStateChanged(deviceValidation.getDeviceValidationState());
        } else {
            deviceValidationExecutor.createDeviceValidationResult();
            if (deviceValidationExecutor.getDeviceValidationResult() != null) {
                deviceValidationExecutor.getDeviceValidationResult().setPosition(which);
            }
            deviceValidationExecutor.start();
        }
    }

    /**
     * Maps a step type to its executor and passes this manager as the executor's delegate, so
     * state changes come back through onStateChanged. Firmware steps use the Manufacture firmware
     * type only in SensorManufacturing mode and OEM otherwise. Connect and Reconnect share
     * ConnectValidation with different timeouts and the reconnect flag, and any unlisted type
     * yields null, which startValidation treats as Skipped.
     */
    private DeviceValidationExecutor createDeviceValidationExecutor(DeviceValidation deviceValidation) {
        DeviceValidationExecutor deviceValidationExecutor;

        switch (deviceValidation.getDeviceValidationType()) {
            case Connect:
                deviceValidationExecutor = new ConnectValidation(this, ctx, CONNECT_TIMEOUT, false);
                break;
            case UpdateFirmware:
                if (sequence.getMode() == DeviceValidatorMode.SensorManufacturing) {
                    deviceValidationExecutor = new UpdateFirmwareValidation(this, ctx, FirmwareType.Manufacture);
                } else {
                    deviceValidationExecutor = new UpdateFirmwareValidation(this, ctx, FirmwareType.OEM);
                }
                break;
            case FirmwareVersion:
                if (sequence.getMode() == DeviceValidatorMode.SensorManufacturing) {
                    deviceValidationExecutor = new FirmwareVersionValidation(this, ctx, FirmwareType.Manufacture);
                } else {
                    deviceValidationExecutor = new FirmwareVersionValidation(this, ctx, FirmwareType.OEM);
                }
                break;
            case Reconnect:
                deviceValidationExecutor = new ConnectValidation(this, ctx, RECONNECT_TIMEOUT, true);
                break;
            case DataStream:
                deviceValidationExecutor = new DataStreamValidation(this, ctx);
                break;
            case DribblingActivity:
                deviceValidationExecutor = new DribblingActivityValidation(this, ctx);
                break;
            case StatusRequest:
                deviceValidationExecutor = new StatusRequestValidation(this, ctx);
                break;
            case BatteryVoltage:
                deviceValidationExecutor = new BatteryVoltageValidation(this, ctx);
                break;
            default:
                deviceValidationExecutor = null;
                break;
        }
        return deviceValidationExecutor;
    }

    public boolean isValidating() {
        return state == State.Validating;
    }

    public int getProgress() {
        return getDeviceValidationSuite().getProgress();
    }

    /**
     * These three helpers each set a power level through DeviceFacade and switch reconnection off.
     */
    private void switchToTravelMode() {
        DeviceFacade.setPowerLevel(PowerLevelType.Airplane);
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
    }

    private void disconnectFromDevice() {
        DeviceFacade.setPowerLevel(PowerLevelType.Disconnect);
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
    }

    private void powerOffDevice() {
        DeviceFacade.setPowerLevel(PowerLevelType.Off);
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
    }

    public void cancel() {
        // Forwards the cancel only while validating; the executor decides whether there is
        // anything to abort.
        if (isValidating() && deviceValidationExecutor != null) {
            deviceValidationExecutor.cancel();
        }
    }

    public State getState() {
        return state;
    }

    public DeviceValidationSuite getDeviceValidationSuite() {
        return ctx.getDeviceValidationSuite();
    }

    private void setDeviceValidationSuite(DeviceValidationSuite deviceValidationSuite) {
        ctx.setDeviceValidationSuite(deviceValidationSuite);
    }

    public List<DeviceValidation> getDeviceValidations() {
        return ctx.getDeviceValidations();
    }

    /**
     * Replaces the suite with a fresh one in the current mode and returns every step in the
     * existing list to Init, keeping the list itself. The ball size is the one value carried over
     * from the old suite.
     */
    private void resetDeviceValidationSuite() {
        final float ballSize = getDeviceValidationSuite().getBallSize();
        setDeviceValidationSuite(new DeviceValidationSuite());
        getDeviceValidationSuite().setMode(sequence.getMode());
        //
        for (DeviceValidation deviceValidation : getDeviceValidations()) {
            deviceValidation.setDeviceValidationState(DeviceValidationState.Init);
        }
        getDeviceValidationSuite().setBallSize(ballSize);
    }

    /**
     * Initialize values for a new test run, resetting the suite if it has run before
     */
    public void init() {
        // disconnect from device
        disconnectFromDevice();
        // reset
        state = State.Init;
        // Clears the device, so one must be set again before start; the DribblingActivity and
        // FirmwareVersion steps fail when no device is set.
        ctx.setDevice(null);
        //
        if (repeated) {
            resetDeviceValidationSuite();
        }
    }

    public Device getDevice() {
        return ctx.getDevice();
    }

    public void setDevice(Device device) {
        ctx.setDevice(device);
    }

    public DeviceValidatorTestSequence getSequence() {
        return sequence;
    }

    /**
     * Changes only the field and does not rebuild the step list already in the context. Later
     * suite resets, executor choices and finish use the new mode.
     */
    public void setSequence(DeviceValidatorTestSequence sequence) {
        this.sequence = sequence;
    }

    /**
     * Runs again without going through init: the suite is reset while the device is kept, and the
     * delegate is notified both before and after start.
     */
    public void retry() {
        // reset
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
        resetDeviceValidationSuite();

        // notify delegate of the reset
        if (delegate != null) {
            delegate.onStateChanged();
        }

        // restart validation
        start();

        // notify delegate of the restart
        if (delegate != null) {
            delegate.onStateChanged();
        }
    }

    /**
     * Begins a run from step 0 and expects the context to already hold a suite. The start time,
     * and the device address when a device is set, are written into the suite before the first
     * step runs.
     */
    public void start() {
        // call on callback
        if (delegate != null) {
            delegate.onStart();
        }

        //
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
        // set state
        state = State.Validating;
        // fill out device in suite
        getDeviceValidationSuite().setStartTime(System.currentTimeMillis());
        if (getDevice() != null) {
            getDeviceValidationSuite().setMacAddress(getDevice().getAddress());
        }
        // start validation
        startValidation(0);
    }

    /******************************************
     * Inner types
     ******************************************/
    public static interface Delegate {
        public void onStart();

        public void onStateChanged();

        public void onFinish(DeviceValidationState deviceValidationState);
    }

    public static enum State {
        Idle,
        Init,
        Validating
    }
}
