/*
 * Builds the top-level diagnostic menu as three list sections (application, device actions and
 * device tests) filled with text rows, each row held in its own field. Each section gets a click
 * listener that passes the tapped row to onSelectedItem. That method finds the row by comparing
 * references against the fields and then pushes a new page presenter, or for the device validator
 * row opens an activity. The row objects act as the menu's keys, so a row added to a section
 * without a matching branch in onSelectedItem does nothing when tapped.
 */
package com.dradelio.ist.presenters.diagnostic;

import android.content.Context;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.DeviceValidatorActivity;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.ist.presenters.connection.ConnectionPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionDribblingActivityPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionFccTestModePagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionFccTxRxModePagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionGetSetRtcPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionGetStatusPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionMaxOutputPowerPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionOrientationStreamPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionPowerLevelPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionRawStreamPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionRfSigTestModePagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionShootingActivityPagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionShowDevicePagePresenter;
import com.dradelio.ist.presenters.diagnostic.action.ActionUpdateFirmwarePagePresenter;
import com.dradelio.ist.presenters.diagnostic.application.ActionDatabaseManagementPagePresenter;
import com.dradelio.ist.presenters.diagnostic.settings.DiagnosticSettingsPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestBandwidthPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestBleAdvertisingPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestConnectionPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestGetStatusPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestLifeCycleBallsPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestMassReconnectionPagePresenter;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class DiagnosticPagePresenter extends ListPresenter {
    
    /**
     * Which section a row belongs to, and its place in it, is set only by the add calls in the
     * constructor, not by how the fields below are grouped.
     */
    private final PresenterListAdapter<DiagnosticItemPresenter> sectionActions = new PresenterListAdapter<DiagnosticItemPresenter>();
    private final PresenterListAdapter<DiagnosticItemPresenter> sectionTests = new PresenterListAdapter<DiagnosticItemPresenter>();
    private final PresenterListAdapter<DiagnosticItemPresenter> sectionApplication = new PresenterListAdapter<DiagnosticItemPresenter>();
    
    /**
     * These fields exist so that onSelectedItem can match the tapped item by identity; two rows
     * with the same text would still be told apart.
     */
    private DiagnosticItemPresenter itemSettings;
    private DiagnosticItemPresenter itemConnectionManagement;
    private DiagnosticItemPresenter itemDatabaseManagement;
    
    private DiagnosticItemPresenter itemConnectionState;
    private DiagnosticItemPresenter itemGetStatus;
    private DiagnosticItemPresenter itemGetSetRtc;
    private DiagnosticItemPresenter itemRawDataStream;
    private DiagnosticItemPresenter itemOrientationDataStream;
    private DiagnosticItemPresenter itemDribblingActivity;
    private DiagnosticItemPresenter itemShootingActivity;
    private DiagnosticItemPresenter itemPowerLevel;
    private DiagnosticItemPresenter itemUpdateFirmware;
    private DiagnosticItemPresenter itemMaxOutputPowerLevel;
    private DiagnosticItemPresenter itemRfSignature;
    private DiagnosticItemPresenter itemFCCTestMode;
    private DiagnosticItemPresenter itemTestBleAdvertising;
    
    /**
     * Although itemFccTxRxMode is declared with the test rows, it is added to sectionActions.
     * itemTestBleAdvertising, declared with the action rows, also sits in the actions section.
     */
    private DiagnosticItemPresenter itemTestConnection;
    private DiagnosticItemPresenter itemTestBandwidth;
    private DiagnosticItemPresenter itemTestGetStatus;
    private DiagnosticItemPresenter itemTestLifeCycle;
    private DiagnosticItemPresenter itemFccTxRxMode;
    private DiagnosticItemPresenter itemDeviceValidator;
    private DiagnosticItemPresenter itemTestMassReconnection;
    
    /**
     * All rows are created first, then attached to their sections, and then the sections are
     * registered in the order application, actions, tests.
     */
    public DiagnosticPagePresenter(final Context context) {
        super(context, R.layout.page_diagnostic);
        
        // Row titles are literal strings, except the device validator row, whose title comes from
        // a string resource.
        this.itemSettings = new DiagnosticItemPresenter(context, "Settings");
        this.itemConnectionManagement = new DiagnosticItemPresenter(context, "Connection Management");
        this.itemDatabaseManagement = new DiagnosticItemPresenter(context, "Database Management");
        
        this.itemConnectionState = new DiagnosticItemPresenter(context, "Connection State");
        this.itemGetStatus = new DiagnosticItemPresenter(context, "Device Status");
        this.itemGetSetRtc = new DiagnosticItemPresenter(context, "Get/Set RTC");
        this.itemRawDataStream = new DiagnosticItemPresenter(context, "Raw Data Stream");
        this.itemOrientationDataStream = new DiagnosticItemPresenter(context, "Orientation Data Stream");
        this.itemDribblingActivity = new DiagnosticItemPresenter(context, "Dribbling Activity");
        this.itemShootingActivity = new DiagnosticItemPresenter(context, "Shooting Activity");
        this.itemPowerLevel = new DiagnosticItemPresenter(context, "Set Power Level");
        this.itemUpdateFirmware = new DiagnosticItemPresenter(context, "Update Firmware");
        this.itemMaxOutputPowerLevel = new DiagnosticItemPresenter(context, "Max Output Power");
        this.itemRfSignature = new DiagnosticItemPresenter(context, "RF Signature Test Mode");
        this.itemFCCTestMode = new DiagnosticItemPresenter(context, "FCC Test Mode");
        this.itemTestBleAdvertising = new DiagnosticItemPresenter(context, "BLE Advertising Test");
        
        this.itemTestConnection = new DiagnosticItemPresenter(context, "Test Raw Connection");
        this.itemTestBandwidth = new DiagnosticItemPresenter(context, "Test Connection Bandwidth");
        this.itemTestGetStatus = new DiagnosticItemPresenter(context, "Test Multiple Get Status");
        this.itemTestLifeCycle = new DiagnosticItemPresenter(context, "Test Life Cycle");
        this.itemFccTxRxMode = new DiagnosticItemPresenter(context, "Fcc Tx Rx Mode");
        // The resource text is read once here, and the row keeps it from then on.
        this.itemDeviceValidator = new DiagnosticItemPresenter(context, getContext().getString(R.string.activityDeviceValidator_deviceValidator));
        this.itemTestMassReconnection = new DiagnosticItemPresenter(context, "Test Mass Reconnection");
        
        // Each section header is a SimpleHeaderPresenter with a literal title.
        this.sectionApplication.setHeader(new SimpleHeaderPresenter(context, "Application"));
        this.sectionApplication.add(this.itemSettings);
        this.sectionApplication.add(this.itemConnectionManagement);
        this.sectionApplication.add(this.itemDatabaseManagement);
        
        this.sectionActions.setHeader(new SimpleHeaderPresenter(context, "Device Diagnostic & Actions"));
        this.sectionActions.add(this.itemConnectionState);
        this.sectionActions.add(this.itemGetStatus);
        this.sectionActions.add(this.itemGetSetRtc);
        this.sectionActions.add(this.itemRawDataStream);
        this.sectionActions.add(this.itemOrientationDataStream);
        this.sectionActions.add(this.itemDribblingActivity);
        this.sectionActions.add(this.itemShootingActivity);
        this.sectionActions.add(this.itemPowerLevel);
        this.sectionActions.add(this.itemUpdateFirmware);
        this.sectionActions.add(this.itemMaxOutputPowerLevel);
        // The list order differs from the order in which the rows were created: FCC Test Mode
        // comes before RF Signature here.
        this.sectionActions.add(this.itemFCCTestMode);
        this.sectionActions.add(this.itemRfSignature);
        this.sectionActions.add(this.itemFccTxRxMode);
        this.sectionActions.add(this.itemTestBleAdvertising);
        
        this.sectionTests.setHeader(new SimpleHeaderPresenter(context, "Device Tests"));
        this.sectionTests.add(this.itemTestConnection);
        this.sectionTests.add(this.itemTestBandwidth);
        this.sectionTests.add(this.itemTestGetStatus);
        this.sectionTests.add(this.itemTestLifeCycle);
        // The device validator row sits with the tests, but tapping it launches an activity
        // instead of pushing a page.
        this.sectionTests.add(this.itemDeviceValidator);
        this.sectionTests.add(this.itemTestMassReconnection);
        
        // The three listeners differ only in the adapter they are bound to. Each one just passes
        // the selected row on, so all routing happens in onSelectedItem.
        addSection(this.sectionApplication, new PresenterListClickListener<DiagnosticItemPresenter>(this.sectionApplication) {
            
            @Override
            public void onSelection(final DiagnosticItemPresenter selectedItem, final View view) {
                onSelectedItem(selectedItem);
            }
        });
        
        addSection(this.sectionActions, new PresenterListClickListener<DiagnosticItemPresenter>(this.sectionActions) {
            
            @Override
            public void onSelection(final DiagnosticItemPresenter selectedItem, final View view) {
                onSelectedItem(selectedItem);
            }
        });
        
        addSection(this.sectionTests, new PresenterListClickListener<DiagnosticItemPresenter>(this.sectionTests) {
            
            @Override
            public void onSelection(final DiagnosticItemPresenter selectedItem, final View view) {
                onSelectedItem(selectedItem);
            }
        });
    }
    
    /**
     * Checks the branches in order with == and stops at the first match; an item that matches none
     * is ignored. Every row built in the constructor has a branch. A new page presenter is created
     * on every tap, so no page state carries over between visits.
     */
    private void onSelectedItem(final DiagnosticItemPresenter item) {
        if (item == this.itemSettings) {
            pushPage(new DiagnosticSettingsPagePresenter(getContext()));
        }
        else if (item == this.itemConnectionManagement) {
            // Application rows open settings, connection management and database management pages
            // from other packages.
            pushPage(new ConnectionPagePresenter(getContext()));
        }
        else if (item == this.itemDatabaseManagement) {
            pushPage(new ActionDatabaseManagementPagePresenter(getContext()));
        }
        else if (item == this.itemConnectionState) {
            // The Connection State row opens ActionShowDevicePagePresenter, not a page named after
            // connection state. The branch order here does not follow the list order.
            pushPage(new ActionShowDevicePagePresenter(getContext()));
        }
        else if (item == this.itemGetStatus) {
            pushPage(new ActionGetStatusPagePresenter(getContext()));
        }
        else if (item == this.itemGetSetRtc) {
            pushPage(new ActionGetSetRtcPagePresenter(getContext()));
        }
        else if (item == this.itemRawDataStream) {
            pushPage(new ActionRawStreamPagePresenter(getContext()));
        }
        else if (item == this.itemOrientationDataStream) {
            pushPage(new ActionOrientationStreamPagePresenter(getContext()));
        }
        else if (item == this.itemDribblingActivity) {
            pushPage(new ActionDribblingActivityPagePresenter(getContext()));
        }
        else if (item == this.itemShootingActivity) {
            pushPage(new ActionShootingActivityPagePresenter(getContext()));
        }
        else if (item == this.itemPowerLevel) {
            pushPage(new ActionPowerLevelPagePresenter(getContext()));
        }
        else if (item == this.itemMaxOutputPowerLevel) {
            pushPage(new ActionMaxOutputPowerPagePresenter(getContext()));
        }
        else if (item == this.itemUpdateFirmware) {
            pushPage(new ActionUpdateFirmwarePagePresenter(getContext()));
        }
        else if (item == this.itemTestGetStatus) {
            // Test rows open the pages in the test package; the BLE advertising row, although
            // listed under actions, also opens a test page.
            pushPage(new TestGetStatusPagePresenter(getContext()));
        }
        else if (item == this.itemTestConnection) {
            pushPage(new TestConnectionPagePresenter(getContext()));
        }
        else if (item == this.itemTestBandwidth) {
            pushPage(new TestBandwidthPagePresenter(getContext()));
        }
        else if (item == this.itemFCCTestMode) {
            pushPage(new ActionFccTestModePagePresenter(getContext()));
        }
        else if (item == this.itemRfSignature) {
            pushPage(new ActionRfSigTestModePagePresenter(getContext()));
        }
        else if (item == this.itemTestLifeCycle) {
            pushPage(new TestLifeCycleBallsPagePresenter(getContext()));
        }
        else if (item == this.itemFccTxRxMode) {
            pushPage(new ActionFccTxRxModePagePresenter(getContext()));
        }
        else if (item == this.itemTestBleAdvertising) {
            pushPage(new TestBleAdvertisingPagePresenter(getContext()));
        }
        else if (item == this.itemDeviceValidator) {
            // Opens a separate activity through its static show helper instead of pushing onto
            // this presenter's page stack.
            DeviceValidatorActivity.show(getContext());
        }
        else if(item == this.itemTestMassReconnection) {
            // The last branch: any item not matched above and not equal to this row falls through
            // with no action.
            pushPage(new TestMassReconnectionPagePresenter(getContext()));
        }
    }
}
