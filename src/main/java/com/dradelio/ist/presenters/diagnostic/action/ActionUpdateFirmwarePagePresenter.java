/*
 * Lets the user pick a firmware image and send it to the connected device, showing bytes sent, the
 * device's response status and the final result. The constructor sets the starting labels, enables
 * the button only when connected, wires it to onStartUpdate and fills the spinner. onStartUpdate
 * opens a stream from an asset or a file and hands it to a FirmwareUpgradeManager that reports
 * back through this class as its delegate. While upgradeMgr is non-null the page counts as busy.
 * Each delegate callback is posted to a Handler and applied by the matching method ending in "I",
 * and onCompletionI clears the manager so a new update can start.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviria.device.FirmwareUpgradeManager;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.R;
import com.dradelio.ist.controllers.firmware.FirmwareOEMVersionSpecsVisitor;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActionUpdateFirmwarePagePresenter extends PagePresenter
        implements FirmwareUpgradeManager.Delegate {
    /*
     * Inner classes
     */
    private static class Firmware {
        /**
         * Shown in the spinner through toString.
         */
        private final String name;
        /**
         * For an asset this path is relative to the asset root; for a file it is absolute.
         */
        private final String path;
        /**
         * Null for asset entries, and isFile uses that to choose how onStartUpdate opens the
         * stream.
         */
        private final File file;


        /**
         * Asset entry: for example name "a.bin" with path "firmwares/a.bin".
         */
        public Firmware(final String name, final String path) {
            this.name = name;
            this.path = path;
            this.file = null;
        }

        /**
         * File entry: the name and absolute path both come from the file.
         */
        public Firmware(final File file) {
            this.name = file.getName();
            this.path = file.getAbsolutePath();
            this.file = file;
        }


        public boolean isFile() {
            return this.file != null;
        }

        public File getFile() {
            return this.file;
        }


        public String getName() {
            return this.name;
        }

        public String getPath() {
            return this.path;
        }


        /**
         * ArrayAdapter shows each item through toString, so the spinner lists names only.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }


    /*
     * Constants
     */
    private static final String ASSET_PATH = "firmwares";
    /**
     * Folder under the external storage root that is read for more images.
     */
    private static final String EXT_PATH = "ist_firmwares";


    /*
     * Fields
     */
    @UiField
    private TextView txtConnected;

    @UiField
    private Spinner spnFile;

    @UiField
    private Button btnUpdate;

    @UiField
    private TextView txtProgress;

    @UiField
    private TextView txtResponse;

    @UiField
    private TextView txtStatus;


    /**
     * A Handler made with no arguments is bound to the Looper of the thread that builds this
     * presenter, so that thread must have one. Callbacks posted to it run there.
     */
    private final Handler handler = new Handler();
    /**
     * Set in onStartUpdate and cleared only in onCompletionI; non-null means an upgrade is
     * running.
     */
    private FirmwareUpgradeManager upgradeMgr;



    /*
     * Constructor
     */
    public ActionUpdateFirmwarePagePresenter(final Context context) {
        super(context, R.layout.page_action_updatefirmware);

        this.txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

        // Enabled only if the device is connected when the page is built.
        this.btnUpdate.setEnabled(DeviceFacade.isConnected());

        this.txtResponse.setText("N/A");
        this.txtStatus.setText("N/A");
        this.txtProgress.setText("0 bytes");

        this.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Start update
                Object selection = spnFile.getSelectedItem();
                // A null selection, for example from an empty spinner, starts nothing.
                if (selection != null  &&  selection instanceof Firmware) {
                    onStartUpdate((Firmware)spnFile.getSelectedItem());
                }
            }
        });

        this.populateFirmwares();
    }


    public boolean isBusy() {
        return this.upgradeMgr != null;
    }

    private void onStartUpdate(final Firmware firmware) {
        // A second start while one is running, or any start while disconnected, is ignored.
        if (!DeviceFacade.isConnected()  ||  this.isBusy()) {
            // Not connected or busy so do nothing
            return;
        }

        InputStream is = null;
        try {
            // Asset entries have no file, so they are read through the asset manager using their
            // relative path.
            if (firmware.isFile()) {
                is = new FileInputStream(firmware.getFile());
            } else {
                is = getResources().getAssets().open(firmware.getPath());
            }
        } catch (Exception ex) {
            // After a failed open is stays null, so no manager is created and the button stays
            // enabled.
            Toast.makeText(getContext(), "Could not open firmware", Toast.LENGTH_LONG).show();
        }

        if (is != null) {
            // Disabled before the start so further clicks cannot begin a second upgrade.
            this.btnUpdate.setEnabled(false);

            // This presenter becomes the delegate that receives progress, error and completion
            // calls.
            this.upgradeMgr = DeviceFacade.createFirmwareUpgradeManager(this);
            this.upgradeMgr.start(is);
        }
    }


    /**
     * Each delegate callback posts its work to the handler, so the view changes run on the
     * handler's thread whichever thread the manager calls from.
     */
    @Override
    public void onResponseError(final ResponseStatus status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponseErrorI(status);
            }
        });
    }

    /**
     * Shows the status but leaves the page busy; only completion clears it.
     */
    public void onResponseErrorI(final ResponseStatus status) {
        this.txtResponse.setText(status.toString());
    }


    @Override
    public void onSourceStreamError(final IOException ex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSourceStreamErrorI(ex);
            }
        });
    }

    /**
     * Shows a toast only; the exception's details are not shown and the busy state is unchanged.
     */
    public void onSourceStreamErrorI(final IOException ex) {
        Toast.makeText(getContext(), "Source Stream Error!", Toast.LENGTH_LONG).show();
    }


    @Override
    public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgressI(progress);
            }
        });
    }

    /**
     * For example 2048 shows as "2048 bytes".
     */
    public void onProgressI(final int progress) {
        this.txtProgress.setText(Integer.toString(progress) + " bytes");
    }


    @Override
    public void onCompletion(final FirmwareUpgradeManager.UpgradeResult ur) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCompletionI(ur);
            }
        });
    }

    /**
     * Clearing upgradeMgr ends the busy state. The button comes back only if the device is still
     * connected.
     */
    public void onCompletionI(final FirmwareUpgradeManager.UpgradeResult ur) {
        this.txtStatus.setText(ur.toString());

        this.upgradeMgr = null;
        this.btnUpdate.setEnabled(DeviceFacade.isConnected());
    }


    /**
     * Asset images come first and are ordered; external files follow in the order listFiles gives
     * them, because they are added after the sort.
     */
    private void populateFirmwares() {
        final ArrayList<Firmware> firmwares = new ArrayList<>();

        // Asset firmwares
        try {
            // A failed asset listing is ignored and simply leaves no asset entries.
            String[] names = getResources().getAssets().list(ASSET_PATH);
            for (String name: names) {
                String path = ASSET_PATH + "/" + name;
                firmwares.add(new Firmware(name, path));
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Sort the firmwares
        Collections.sort(firmwares, new Comparator<Firmware>() {
            // The recommended file name is looked up once, when the comparator is created.
            private final String targetFileName =
                    FirmwareOEMVersionSpecsVisitor.getFirmwareFileName(getContext());

            // The file whose name equals the target sorts first and names containing "corrupt"
            // sort last. All other pairs compare equal and keep their listed order, since
            // Collections.sort is stable. For example, with the target "b.bin", the list "a.bin,
            // x_corrupt.bin, b.bin" becomes "b.bin, a.bin, x_corrupt.bin".
            @Override
            public int compare(final Firmware lhs, final Firmware rhs) {
                if (StringUtils.equals(lhs.getName(), this.targetFileName)) {
                    // Recommended firmware always goes to the top.
                    return -1;

                } else if (StringUtils.equals(rhs.getName(), this.targetFileName)) {
                    // Recommended firmware always goes to the top.
                    return 1;

                } else if (lhs.getName().contains("corrupt")) {
                    // "Corrupt" firmware always goes to the bottom.
                    return 1;

                } else if (rhs.getName().contains("corrupt")) {
                    // "Corrupt" firmware always goes to the bottom.
                    return -1;

                } else {
                    // Default.
                    return 0;
                }
            }
        });

        // External firmwares
        try {
            // Any error while reading the folder is ignored, and the spinner then holds only
            // assets.
            File path = new File(Environment.getExternalStorageDirectory(), EXT_PATH);

            // listFiles gives null when the path is not a readable directory, so no entries are
            // added then. Otherwise each entry becomes a file-backed Firmware.
            File[] files = path.listFiles();
            if (files != null) {
                for (File file: files) {
                    firmwares.add(new Firmware(file));
                }
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Populate the spinner
        this.spnFile.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, firmwares));
    }
}
