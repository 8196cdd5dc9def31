/*
 * Runs a Bluetooth discovery for a device that the delegate accepts, then reports a single chosen
 * device and the discovery's end status. DeviceEnumerator drives the search and calls back into
 * onDeviceFound and onDiscoveryCompleted. In first-available mode the first accepted device ends
 * the search at once. Otherwise the accepted device with the strongest RSSI is reported when
 * discovery completes.
 */
package com.dradelio.ist.device.validator;

import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.Settings;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.presenters.connection.DeviceEnumerator;

public class BallAutoSearch implements DeviceEnumerator.Delegate {

    private final DeviceEnumerator deviceEnumerator;    
    private final Delegate delegate;

    private Device currentDevice = null;
    private boolean selectFirstAvailable;

    public BallAutoSearch(Delegate delegate) {
        // The enumerator is created before the null check on the delegate, so an
        // IllegalArgumentException still leaves an enumerator constructed.
        deviceEnumerator = new DeviceEnumerator(this);
        selectFirstAvailable = true;
        if (delegate == null) {
            throw new IllegalArgumentException("delegate is null");
        }
        this.delegate = delegate;
        // Turns on device filtering in the shared Settings as a side effect of construction.
        Settings.setDeviceFilteringEnabled(true);
    }

    public void start() {
        // Switches reconnection off and clears the previous best device, so that results from an
        // earlier run cannot leak into this one.
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
        delegate.onDiscoveryStart();
        currentDevice = null;
        deviceEnumerator.startDiscovery();
    }

    public void stop() {
        if (deviceEnumerator.isDiscovering()) {
            deviceEnumerator.stopDiscovery();
        }
    }

    @Override
    public void onDeviceFound(Device device) {
        if (delegate.isDeviceAcceptable(device)) {
            if (currentDevice == null) {
                currentDevice = device;
            } else {
                // Keeps the strongest signal: an RSSI of -60 beats -75, because -60 is greater.
                if (device.getRssi() > currentDevice.getRssi()) {
                    currentDevice = device;
                }
            }
            // In first-available mode the device that was just accepted is reported, not the
            // stored best, and the delegate gets a finish call here without waiting for
            // onDiscoveryCompleted.
            if (selectFirstAvailable) {
                deviceEnumerator.stopDiscovery();
                delegate.onDeviceFound(device);
                delegate.onDiscoveryFinish(DeviceEnumerator.Status.BluetoothDiscoveryCompleted);
            }
        }
    }

    @Override
    public void onDiscoveryCompleted(DeviceEnumerator.Status status) {
        deviceEnumerator.stopDiscovery();
        switch (status) {
            case BluetoothDiscoveryFailed:
            case BluetoothIsMissing:
            case BluetoothIsOff:
                delegate.onDiscoveryFinish(status);
                break;
            case BluetoothDiscoveryCompleted:
                // In first-available mode the device was already reported from onDeviceFound, so
                // only the finish is forwarded here. Statuses not listed in this switch only stop
                // discovery and notify nobody.
                if (!selectFirstAvailable && currentDevice != null) {
                    delegate.onDeviceFound(currentDevice);
                }
                delegate.onDiscoveryFinish(status);
                break;
        }        
    }    

    public static interface Delegate {
        void onDiscoveryStart();
        boolean isDeviceAcceptable(Device device);
        void onDeviceFound(Device device);
        void onDiscoveryFinish(DeviceEnumerator.Status status);
    }

    public void setSelectFirstAvailable(boolean selectFirstAvailable) {
        this.selectFirstAvailable = selectFirstAvailable;
    }
}
