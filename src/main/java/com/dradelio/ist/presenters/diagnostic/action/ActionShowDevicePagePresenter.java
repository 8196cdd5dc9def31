/*
 * Fills a diagnostic page with the connection state, the current device's name, address and signal
 * value, the version fields and serial number from its device info, the app version and the
 * server's version. The constructor writes the app version and an "N/A" placeholder for the
 * server, then calls refresh. refresh reads DeviceFacade once, shows "N/A" for each group whose
 * source is null, and asks ServerFacade for the server version, which replaces the placeholder
 * only on an ok response. The firmware text comes from getFirmwareVersion, which adds a short
 * release-type suffix from getReleaseTypeSuffix.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.widget.TextView;

import com.lorviria.model.DeviceInfo;
import com.lorviria.model.Version;
import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.response.GetVersionResponse;
import com.dradelio.ist.serverfacade.ServerFacade;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class ActionShowDevicePagePresenter extends PagePresenter {
    @UiField
    private TextView txtConnected;

    @UiField
    private TextView txtName;
    @UiField
    private TextView txtAddress;

    @UiField
    private TextView txtRssi;

    @UiField
    private TextView txtHardwareVersion;
    @UiField
    private TextView txtBootloaderVersion;
    @UiField
    private TextView txtFirmwareVersion;
    @UiField
    private TextView txtProtocolVersion;
    @UiField
    private TextView txtSerialNumber;

    @UiField
    private TextView txtAppVersion;
    @UiField
    private TextView txtServerVersion;


    /**
     * The text views are used as soon as super(...) returns, so they must already be bound to the
     * layout by then.
     */
    public ActionShowDevicePagePresenter(Context context) {
        super(context, R.layout.page_action_showdevice);

        this.txtAppVersion.setText(CoreSettings.getVersion());
        this.txtServerVersion.setText("N/A");

        // Runs once here; nothing else in the page calls refresh again.
        this.refresh();
    }


    private void refresh() {
        final Device device = DeviceFacade.getCurrentDevice();
        final DeviceInfo deviceInfo = DeviceFacade.getDeviceInfo();

        this.txtConnected.setText(DeviceFacade.isConnected() ? "Yes" : "No");

        // A null device blanks all three device lines together.
        if (device == null) {
            this.txtName.setText("N/A");
            this.txtAddress.setText("N/A");
            this.txtRssi.setText("N/A");

        } else {
            this.txtName.setText(device.getName());
            this.txtAddress.setText(device.getAddress());
            this.txtRssi.setText(Integer.toString(device.getRssi()));
        }

        // A null device info blanks all five version and serial lines; otherwise each getter's
        // result is printed as is.
        if (deviceInfo == null) {
            this.txtHardwareVersion.setText("N/A");
            this.txtBootloaderVersion.setText("N/A");
            this.txtFirmwareVersion.setText("N/A");
            this.txtProtocolVersion.setText("N/A");
            this.txtSerialNumber.setText("N/A");

        } else {
            this.txtHardwareVersion.setText(Integer.toString(deviceInfo.getHardwareVersion()));
            this.txtBootloaderVersion.setText(deviceInfo.getBootloaderVersion().toString());
            this.txtFirmwareVersion.setText(this.getFirmwareVersion(deviceInfo.getFirmwareVersion(), deviceInfo.getReleaseType()));
            this.txtProtocolVersion.setText(deviceInfo.getProtocolVersion().toString());
            this.txtSerialNumber.setText(Integer.toString(deviceInfo.getSerialNumber()));
        }

        // The callback changes only the server line, and a response that is not ok leaves the
        // "N/A" placeholder in place.
        ServerFacade.getVersion(new OperationCallback<GetVersionResponse>() {
            @Override
            protected void onResponse(final GetVersionResponse response) {
                if (response.isOk()) {
                    txtServerVersion.setText(response.getVersion());
                }
            }
        });
    }


    /**
     * Returns "N/A" when version is null, whatever the release type. Otherwise, if the version
     * prints as 1.2.3 and the release type is "Debug", the result is "1.2.3-dbg". For a release
     * type with no suffix it is just "1.2.3".
     */
    private String getFirmwareVersion(final Version version, final String releaseType) {
        String result = "N/A";

        if (version != null) {
            result = version.toString();

            final String releaseSuffix = getReleaseTypeSuffix(releaseType);

            // getReleaseTypeSuffix returns "" rather than null, so the empty check is what leaves
            // unknown types without a dash.
            if (releaseSuffix != null  &&  !releaseSuffix.isEmpty()) {
                result = String.format("%s-%s", result, releaseSuffix);
            }
        }

        return result;
    }

    /**
     * Case-insensitive, so "oem" and "OEM" both give "oem". Null, empty or any other text gives
     * "".
     */
    private String getReleaseTypeSuffix(final String releaseType) {
        String result = "";

        if (releaseType != null  &&  !releaseType.isEmpty()) {
            if (releaseType.equalsIgnoreCase("OEM")) {
                result = "oem";
            } else if (releaseType.equalsIgnoreCase("Debug")) {
                result = "dbg";
            } else if (releaseType.equalsIgnoreCase("Manufacture")) {
                result = "mfr";
            }
        }

        return result;
    }
}
