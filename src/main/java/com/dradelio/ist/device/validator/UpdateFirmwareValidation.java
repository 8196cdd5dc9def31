/*
 * Validates firmware flashing. After checking that the context's device is the connected current
 * device, it looks up the firmware file for the firmware type and the suite's hardware version,
 * opens it from the app assets under firmwares/, and streams it to the device through a
 * FirmwareUpgradeManager that calls back into this class. Progress and completion callbacks are
 * re-posted to a Handler, so dialog updates and the final state change run on the handler's
 * thread. On completion the dialog is dismissed, the device power level is set to Reset, and the
 * state becomes Aborted, Passed or Failed.
 */
package com.dradelio.ist.device.validator;

import android.app.ProgressDialog;
import android.os.Handler;

import com.lorviria.device.FirmwareUpgradeManager;
import com.lorviria.model.type.PowerLevelType;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.UpdateFirmwareValidationResult;
import com.dradelio.ist.model.specs.FirmwareVersionRepository;
import com.dradelio.ist.model.specs.FirmwareVersionSpecs;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.model.type.FirmwareType;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

import java.io.IOException;
import java.io.InputStream;

public class UpdateFirmwareValidation extends AbstractDeviceValidationExecutor implements FirmwareUpgradeManager.Delegate
{

    /**
     * The Handler is bound to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has a Looper; the progress and completion
     * callbacks are re-posted here.
     */
    private final Handler                 handler = new Handler();

    private final UpdateFirmwareValidationResult result = new UpdateFirmwareValidationResult();
    
    private final Device                            device;
    private final FirmwareType                      fwType;
    private final DeviceValidatorContext      ctx;

    /**
     * Null whenever no dialog is showing; showProgress and dismissProgress keep it that way.
     */
    private ProgressDialog                dlgProgress;
    
    /**
     * Set when an upgrade starts and cleared in onUpdateDone.
     */
    private FirmwareUpgradeManager        upgradeMgr;


    public UpdateFirmwareValidation(DeviceValidationExecutor.Delegate        delegate,
                                    DeviceValidatorContext  ctx,
                                    FirmwareType                    fwType)
    {
        super(delegate, ctx);
        
        this.ctx = ctx;
        this.device = ctx.getDevice();
        this.fwType = fwType;

    }


    @Override
    public void start()
    {
        if (device == null)
            setDeviceValidationState(DeviceValidationState.Failed);
        else if (!device.equals(DeviceFacade.getCurrentDevice()) || !DeviceFacade.isConnected())
            setDeviceValidationState(DeviceValidationState.Failed);
        else
        {
            setDeviceValidationState(DeviceValidationState.Running);
            startFrimwareUpdate();
        }
    }


    @Override
    public void onResponseError(ResponseStatus status)
    {
    }

    @Override
    public void onSourceStreamError(IOException exception)
    {
    }

    @Override
    public void onCompletion(final FirmwareUpgradeManager.UpgradeResult result)
    {
        // Waits one second before finishing, then runs onUpdateDone on the handler's thread.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onUpdateDone(result);
            }
        }, 1000);
    }


    private void startFrimwareUpdate()
    {
        String      filename;
        
        filename = getFirmwareFileName();
        // The dialog is shown before the cancel check, which is why the Aborted branch has to
        // dismiss it again.
        showProgress(filename);
        
        if (isCanceled())
        {
            dismissProgress();
            setDeviceValidationState(DeviceValidationState.Aborted);
        }
        else if (filename == null)
            onErrorUpdate();
        else
        {
            try
            {
                InputStream       inputStream;
    
                // A missing asset throws IOException, which is handled as a failed update.
                inputStream = ctx.getContext().getResources().getAssets().open("firmwares/" + filename);
                setDeviceValidationState(DeviceValidationState.Running);
                upgradeMgr = DeviceFacade.createFirmwareUpgradeManager(this);
                upgradeMgr.start(inputStream);
            }
            catch (IOException ex)
            {
                onErrorUpdate();
            }
        }
    }


    private void onUpdateDone(FirmwareUpgradeManager.UpgradeResult result)
    {
        upgradeMgr = null;

        dismissProgress();
        // The power level is reset after every upgrade outcome, including failure and cancel.
        DeviceFacade.setPowerLevel(PowerLevelType.Reset);

        if (isCanceled())
            setDeviceValidationState(DeviceValidationState.Aborted);
        else if (result == FirmwareUpgradeManager.UpgradeResult.Successful)
            setDeviceValidationState(DeviceValidationState.Passed);
        else    
            onErrorUpdate();
    }

    
    private String getFirmwareFileName()
    {
        FirmwareVersionSpecs        fwSpecs;
        
        fwSpecs = FirmwareVersionRepository.lookupByHwversion(fwType, ctx.getDeviceValidationSuite().getHwVersion());
        // Returns null when the repository has no entry for this type and hardware version, and
        // startFrimwareUpdate treats that as a failure.
        return fwSpecs == null ? null : fwSpecs.getFirmwareFileName();
    }
    
    
    private void onErrorUpdate()
    {
        dismissProgress();
        setDeviceValidationState(DeviceValidationState.Failed);
    }
    
    
    @Override
    public void onProgress(final int bytesComplete)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onProgressI(bytesComplete);
            }
        });
    }


    public void onProgressI(int bytesComplete)
    {
        updateProgress(bytesComplete);
    }

    
    private void updateProgress(final int bytesComplete)
    {
        int             pc;
        String          msg;
        final int       size = 219000;
        
        // Computes a percentage of a fixed 219000-byte size, capped at 100. For example, 54750
        // bytes gives 25, and anything from 219000 bytes up gives 100.
        pc = Math.min(100, (bytesComplete * 100) / size);
        
        msg = ctx.getContext().getString(R.string.activityDeviceValidator_firmwareUpdateProgress, pc);
        if (dlgProgress != null)
        {
            // Exceptions from updating the dialog are ignored, so the upgrade carries on without
            // progress text.
            try
            {
                dlgProgress.setMessage(msg);
            }
            catch (Exception e) {}
        }
    }

    
    @Override
    public void createDeviceValidationResult()
    {
        getDeviceValidationSuite().setUpdateFirmwareResult(result);
    }

    
    @Override
    public DeviceValidationResult getDeviceValidationResult()
    {
        return result;
    }

    private void showProgress(String msg)
    {
        try
        {
            dismissProgress();
            // Shows an indeterminate dialog with an empty title and the firmware file name as its
            // message; any previous dialog is dismissed first, so only one is ever tracked.
            dlgProgress = ProgressDialog.show(ctx.getContext(), "", msg, true);
        }
        catch (Exception e) {}
    }
        
        
    private void dismissProgress()
    {
        if (dlgProgress != null)
        {
            try
            {
                dlgProgress.dismiss();
            }
            catch (Exception e) {}
        }
        
        // The field is cleared even when dismiss threw, so a dead dialog is never touched again.
        dlgProgress = null;
    }
}
