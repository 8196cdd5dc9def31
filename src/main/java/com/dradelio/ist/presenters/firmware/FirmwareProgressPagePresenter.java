/*
 * Drives a firmware upgrade page. On construction it either streams a firmware asset to the device
 * or, if no update is available, goes straight to the finishing phase. Upgrade manager callbacks
 * are reposted through a handler and handled by the matching method ending in I, which moves a
 * clipped progress image and cycles trailing dots. After completion the device is rebooted, and
 * the page waits for a device-connected event before showing the final text and, two seconds
 * later, calling the delegate. Leaving the page drops the event registration and every pending
 * callback.
 */
package com.dradelio.ist.presenters.firmware;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviria.device.FirmwareUpgradeManager;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.firmware.FirmwareOEMVersionSpecsVisitor;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.io.IOException;
import java.io.InputStream;

public class FirmwareProgressPagePresenter
extends PagePresenter
implements EventHandler, FirmwareUpgradeManager.Delegate
{
    /**
     * Size used to scale progress when the firmware stream reports no available bytes.
     */
    private static final int DEFAULT_FIRMWARE_SIZE = 200*1000;

    /**
     * ClipDrawable levels run from 0 to this value, where 10000 shows the whole image.
     */
    private static final int LEVEL_RANGE = 10000;

    private static final float PROGRESS_IMAGE_HEIGHT = 350;
    private static final float PROGRESS_IMAGE_HEIGHT_USED = 230;
    /**
     * About 0.657, because only 230 of the image's 350 height units show progress.
     */
    private static final float LEVEL_USED_RATIO = PROGRESS_IMAGE_HEIGHT_USED/PROGRESS_IMAGE_HEIGHT;

    private static final int DELAY_BEFORE_FINISH = 2000;
    private static final String DOTS = "...";

    public interface Delegate
    {
        public void onCompletion();
    }

    /**
     * Bound to the constructing thread's Looper, so every posted Runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    @UiField private TextView txtDots;
    @UiField private TextView txtUpgrading;
    @UiField private TextView txtNote;
    @UiField private ImageView imgProgress;
    private final ClipDrawable progressDrawable;

    private final Runnable runningDots;

    private final Delegate delegate;

    private FirmwareUpgradeManager upgradeMgr;

    private int dotCounter = 0;
    private int upgradeSize;

    /**
     * Ensures the completion is handled only once, even if onCompletion is delivered more than
     * once.
     */
    private boolean firmwareUpgradeDone = false;

    //---------- Listeners

    @Override
    public void onResponseError(final ResponseStatus status)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onResponseErrorI(status);
            }
        });
    }

    public void onResponseErrorI(final ResponseStatus status)
    {
        Toast.makeText(getContext(), status.toString(), Toast.LENGTH_LONG).show();
        onErrorUpdate();
    }

    @Override
    public void onSourceStreamError(final IOException ex)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onSourceStreamErrorI(ex);
            }
        });
    }

    public void onSourceStreamErrorI(final IOException ex)
    {
        Toast.makeText(getContext(), "Source Stream Error!", Toast.LENGTH_LONG).show();
        onErrorUpdate();
    }

    @Override
    public void onProgress(final int progress)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onProgressI(progress);
            }
        });
    }

    public void onProgressI(final int progress)
    {
        updateProgress(progress);
    }

    @Override
    public void onCompletion(final FirmwareUpgradeManager.UpgradeResult result)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onCompletionI(result);
            }
        });
    }

    public void onCompletionI(final FirmwareUpgradeManager.UpgradeResult result)
    {
        if (!firmwareUpgradeDone)
        {
            firmwareUpgradeDone = true;
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onUpdateDone(result);
                }
            }, DELAY_BEFORE_FINISH);
        }
    }

    //---------- Business Methods

    public FirmwareProgressPagePresenter(final Context context, final Delegate delegate)
    {
        super(context, R.layout.page_firmware_progress);
        this.delegate = delegate;
        // Reads imgProgress right after the super call, so the annotated views must already be
        // bound by then. The image's drawable must be a ClipDrawable, or the cast throws.
        this.progressDrawable = (ClipDrawable)imgProgress.getDrawable();

        this.runningDots = new Runnable()
        {
            @Override
            public void run()
            {
                txtDots.setText(getDots());
                // Reschedules itself every 300 ms until stopRunningDots or aboutToLeave removes it
                // from the handler.
                handler.postDelayed(runningDots, 300);
            }
        };

        // Runs last because it may start the upgrade or reboot the device, and both need the
        // drawable and the dots runnable set above.
        initPage();
    }

    public boolean isBusy()
    {
        // True from the moment startUpdate creates a manager until onUpdateDone clears it, which
        // keeps a second upgrade from starting.
        return upgradeMgr != null;
    }

    private void startUpdate()
    {
        if (!isBusy())
        {
            InputStream is = null;
            try
            {
                is = getResources().getAssets().open(
                    "firmwares/" + FirmwareOEMVersionSpecsVisitor.getFirmwareFileName(getContext()));
                // The value of available() is taken as the firmware size; if it is 0,
                // updateProgress falls back to DEFAULT_FIRMWARE_SIZE.
                this.upgradeSize = is.available();
            }
            catch (final Exception e)
            {
                Toast.makeText(getContext(), "Could not open firmware", Toast.LENGTH_LONG).show();
                is = null;
                // No manager is created on failure, so the page stays on the error note and
                // receives no further callbacks.
                onErrorUpdate();
            }

            if (is != null)
            {
                upgradeMgr = DeviceFacade.createFirmwareUpgradeManager(this);
                upgradeMgr.start(is);
            }
        }
    }

    private void updateProgress(final int bytes)
    {
        // Unused part of the progress image, split evenly above and below the used part
        final float levelUsedMin = (1f - LEVEL_USED_RATIO)/2f;

        // Maps the byte count into the used band. With the ratio near 0.657, the level starts at
        // 1714, reaches 5000 at half the firmware, and reaches 8285 when all of it is sent.
        final float perc = (float)bytes/(upgradeSize > 0 ? upgradeSize : DEFAULT_FIRMWARE_SIZE);
        final int level = (int)((levelUsedMin + perc*LEVEL_USED_RATIO)*LEVEL_RANGE);

        progressDrawable.setLevel(level);
        txtDots.setText(getDots());
    }

    private String getDots()
    {
        // With three dots, the counter cycles 1 through 6 and then 0. Halving it shows 0, 1, 1, 2,
        // 2, 3, then 0 dots, so each length lasts two calls.
        dotCounter = dotCounter == DOTS.length()*2 ? 0 : dotCounter + 1;
        return DOTS.substring(0, dotCounter/2);
    }

    private void onUpdateDone(final FirmwareUpgradeManager.UpgradeResult result)
    {
        upgradeMgr = null;
        // The reboot is requested whether the upgrade succeeded or failed, and also when initPage
        // found the firmware already current.
        DeviceFacade.reboot();

        if (result == FirmwareUpgradeManager.UpgradeResult.Successful)
        {
            txtDots.setText("");
            txtUpgrading.setText(R.string.activityFirmware_applyingBallFirmware);
            startRunningDots();
            // On success the page waits for the device to reconnect; handle reacts only to this
            // event name.
            EventBus.registerEventHandler("event_device_connected", this);
        }
        else
            onErrorUpdate();
    }

    private void startRunningDots()
    {
        runningDots.run();
    }

    private void stopRunningDots()
    {
        handler.removeCallbacks(runningDots);
        txtDots.setText("");
    }

    private boolean isUpToDate()
    {
        return !FirmwareOEMVersionSpecsVisitor.isUpdateAvailable(getContext());
    }

    private void initPage()
    {
        progressDrawable.setLevel(0);

        if (isUpToDate())
            onUpdateDone(FirmwareUpgradeManager.UpgradeResult.Successful);
        else
            startUpdate();
    }

    //---------- View Modifiers

    private void onErrorUpdate()
    {
        txtNote.setText(R.string.activityFirmware_updateError);
        // Opaque red in ARGB.
        txtNote.setTextColor(0xffff0000);
    }

    //---------- EventHandler Implementation

    @Override
    public void handle(final Event event)
    {
        if (event.is("event_device_connected"))
            onConnection();
    }

    private void onConnection()
    {
        imgProgress.setImageResource(R.drawable.img_ball_complete_coin);
        txtNote.setText(R.string.activityFirmware_finalPhrase);
        txtUpgrading.setText(R.string.activityFirmware_complete);

        EventBus.unregisterEventHandler(this);
        stopRunningDots();

        // The delegate learns of completion 2000 ms after the reconnection.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                delegate.onCompletion();
            }
        }, DELAY_BEFORE_FINISH);
    }

    //---------- PagePresenter Overrides -----------------------------------------------------------

    @Override
    public void aboutToLeave()
    {
        EventBus.unregisterEventHandler(this);
        // Passing null removes every pending runnable, including the dots loop and any delayed
        // finish or delegate call, so none of them runs after the page is left.
        handler.removeCallbacksAndMessages(null);
        super.aboutToLeave();
    }
}
