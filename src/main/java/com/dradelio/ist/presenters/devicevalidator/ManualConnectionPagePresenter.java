/*
 * Runs a Bluetooth scan page from which the user picks a device by hand. Building the page drops
 * any open connection and turns automatic reconnection off. Entering the page locks reconnection,
 * clears the list and starts the DeviceEnumerator, which calls onDeviceFound for each sighting and
 * onDiscoveryCompleted at the end. Each sighting updates a running RSSI average for its address
 * and is stored in a map keyed by address, and then the whole list section is rebuilt from that
 * map with the strongest signal first. Tapping a row stops the scan, goes back a page and hands
 * the Device to the Delegate; leaving the page unlocks reconnection and stops the scan.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorviria.model.type.ConnectionState;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.DisconnectionMethod;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.presenters.connection.DeviceEnumerator;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ManualConnectionPagePresenter extends ListPresenter implements View.OnClickListener, DeviceEnumerator.Delegate {
    
    public interface Delegate {
        
        public void onDeviceSelection(Device device);
    }
    
    private final Delegate delegate;
    private final PresenterListAdapter<ManualConnectionDeviceItemPresenter> sectionDiscovered = new PresenterListAdapter<ManualConnectionDeviceItemPresenter>();
    /**
     * Keyed by upper-cased address, so a repeat sighting of one device replaces its entry instead
     * of adding a second row. The TreeMap order does not matter because refresh sorts again.
     */
    private final Map<String, Device> devicesDiscovered = new TreeMap<String, Device>();
    private final DeviceRssiComparator deviceRssiComparator = new DeviceRssiComparator();
    private final DeviceEnumerator deviceEnumerator = new DeviceEnumerator(this);
    /**
     * Null until the first scan starts, and replaced by a new holder on each scan, so averages
     * never carry over from one scan to the next.
     */
    private RssiHolder rssiHolder;
    
    @UiField
    private Button btnScan;
    
    public ManualConnectionPagePresenter(final Context context, final Delegate delegate) {
        super(context, R.layout.page_validator_connection);
        
        this.delegate = delegate;
        
        this.sectionDiscovered.setHeader(new SimpleDeviceValidatorHeaderPresenter(context, getString(R.string.activityDeviceValidator_manualConnection_discoveredBasketballs)));
        
        addSection(this.sectionDiscovered, new PresenterListClickListener<ManualConnectionDeviceItemPresenter>(this.sectionDiscovered) {
            
            @Override
            public void onSelection(final ManualConnectionDeviceItemPresenter item, final View view) {
                onDiscoveredDeviceClicked(item);
            }
        });
        
        // btnScan is used here inside the constructor, so it must already be bound by the time the
        // superclass constructor returns.
        this.btnScan.setOnClickListener(this);
        
        // Drops any live connection at construction because startDiscovery will not scan unless
        // the monitor reports the connection state as Close.
        disconnect();
    }
    
    @Override
    public void aboutToEnter() {
        final DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
        if (deviceMonitor != null) {
            // Stays locked while the page is shown so that the monitor does not reconnect during a
            // manual scan; aboutToLeave releases the lock.
            deviceMonitor.setReconnectionLocked(true);
        }
        refresh();
        startDiscovery();
        super.aboutToEnter();
    }
    
    @Override
    public void aboutToLeave() {
        final DeviceMonitor deviceMonitor = ServicesHolder.getDeviceMonitor();
        if (deviceMonitor != null) {
            deviceMonitor.setReconnectionLocked(false);
        }
        
        stopDiscovery();
        super.aboutToLeave();
    }
    
    private void refresh() {
        // Rebuilds the whole section on every call instead of inserting in place, so row order
        // always follows the latest averaged RSSI values.
        final List<Device> sortedDevices = new ArrayList<Device>(this.devicesDiscovered.values());
        Collections.sort(sortedDevices, this.deviceRssiComparator);
        
        this.sectionDiscovered.clear();
        
        for (final Device device : sortedDevices) {
            this.sectionDiscovered.add(new ManualConnectionDeviceItemPresenter(getContext(), device));
        }
    }
    
    private void disconnect() {
        if (DeviceFacade.isConnectedOrInitializing()) {
            DeviceFacade.closeSocket(DisconnectionMethod.DisconnectBall);
        }
        
        ServicesHolder.getDeviceMonitor().setReconnectionState(ReconnectionState.Off);
    }
    
    private void startDiscovery() {
        // In any other connection state an error is shown, and the button, the list and the
        // averages are left as they were.
        if (ServicesHolder.getDeviceMonitor().getConnectionState() == ConnectionState.Close) {
            this.rssiHolder = new RssiHolder();
            
            this.devicesDiscovered.clear();
            refresh();
            
            // Stays disabled until onDiscoveryCompleted or stopDiscovery enables it again, so the
            // button cannot start a second scan on top of a running one.
            this.btnScan.setEnabled(false);
            this.deviceEnumerator.startDiscovery();
        }
        else {
            showError(getContext().getString(R.string.activityDeviceValidator_scanError));
        }
    }
    
    private void stopDiscovery() {
        this.deviceEnumerator.stopDiscovery();
        this.btnScan.setEnabled(true);
    }
    
    private void onDiscoveredDeviceClicked(final ManualConnectionDeviceItemPresenter item) {
        if (this.delegate != null) {
            // Does nothing when no delegate was given. Otherwise the scan is stopped before the
            // page is left, and the delegate is told last.
            stopDiscovery();
            showPreviousPage();
            this.delegate.onDeviceSelection(item.getDevice());
        }
    }
    
    // DeviceEnumerator.Delegate
    
    @Override
    public void onDeviceFound(final Device device) {
        if (this.rssiHolder != null) {
            // The stored RSSI becomes the running average for this address, so the sort and the
            // row text use a smoothed value rather than the single latest reading.
            device.setRssi((short) this.rssiHolder.updateRssi(device.getAddress(), device.getRssi()));
        }
        
        this.devicesDiscovered.put(device.getAddress().toUpperCase(), device);
        refresh();
    }
    
    @Override
    public void onDiscoveryCompleted(final DeviceEnumerator.Status status) {
        if (status == DeviceEnumerator.Status.BluetoothDiscoveryFailed) {
            Toast.makeText(getContext(), getString(R.string.activityDeviceValidator_manualConnection_failureDiscovery), Toast.LENGTH_LONG).show();
        }
        else if (status == DeviceEnumerator.Status.BluetoothIsMissing) {
            Toast.makeText(getContext(), getString(R.string.activityDeviceValidator_manualConnection_noBluetoothAdapter), Toast.LENGTH_LONG).show();
        }
        else if (status == DeviceEnumerator.Status.BluetoothIsOff) {
            Toast.makeText(getContext(), getString(R.string.activityDeviceValidator_manualConnection_bluetoothAdapterDisabled), Toast.LENGTH_LONG).show();
        }
        
        // Enabled again for every status, including success and any status that shows no toast.
        this.btnScan.setEnabled(true);
    }
    
    // View.OnClickListener
    
    @Override
    public void onClick(final View view) {
        if (view == this.btnScan) {
            startDiscovery();
        }
    }
    
    private final class DeviceRssiComparator implements Comparator<Device> {
        
        @Override
        public int compare(final Device lhs, final Device rhs) {
            final int deviceCompareResult = lhs.compareTo(rhs);
            // rhs minus lhs puts the stronger (larger) RSSI first: lhs -50 against rhs -70 gives
            // -20, so lhs sorts first. On an RSSI tie, or when the devices compare equal, the
            // result falls back to Device.compareTo.
            int rssiCompareResult = rhs.getRssi() - lhs.getRssi();
            
            if ((deviceCompareResult == 0) || (rssiCompareResult == 0)) {
                rssiCompareResult = deviceCompareResult;
            }
            
            return rssiCompareResult;
        }
    }
    
    // Keeps a running average of the RSSI reported for each address
    private final class RssiHolder {
        
        /**
         * Number of readings averaged so far for each address. It is always written together with
         * deviceRssi, so the two maps hold the same keys.
         */
        private final Map<String, Integer> deviceCounter = new TreeMap<String, Integer>();
        private final Map<String, Integer> deviceRssi    = new TreeMap<String, Integer>();
        
        public RssiHolder() {
        }
        
        public int updateRssi(final String address, int rssi) {
            final Integer oldRssi = this.deviceRssi.get(address);
            final Integer oldCount = this.deviceCounter.get(address);
            
            if ((oldRssi != null) && (oldCount != null)) {
                final int newCount = oldCount + 1;
                // Integer division truncates toward zero. An average of -60 over 1 reading plus a
                // new -61 gives -121/2 = -60. An average of -60 over 2 readings plus -66 gives
                // -186/3 = -62.
                rssi = ((oldRssi * oldCount) + rssi) / newCount;
                
                this.deviceRssi.put(address, rssi);
                this.deviceCounter.put(address, newCount);
            }
            else {
                this.deviceRssi.put(address, rssi);
                this.deviceCounter.put(address, 1);
            }
            
            return rssi;
        }
    }
}
