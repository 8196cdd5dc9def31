/*
 * Runs the app in Factory mode and drives the device validator screens. It checks their dialogs,
 * their stored pass and fail counts, and the devicevalidator records that reach the ApiServer from
 * Host.startStandIns. setUp switches to Factory mode; tearDown disconnects, unregisters monitors,
 * closes the user store and switches back to Consumer. Every screen is reached through pick, which
 * runs the splash, follows the intent it starts into DeviceValidatorActivity and taps a row. open
 * then builds the chosen validator from the intent that tap starts. The helpers act on the field
 * a, so each test calls open or pick before using them.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.BasketballDeviceValidatorActivity;
import com.dradelio.ist.activities.DeviceValidatorActivity;
import com.dradelio.ist.activities.MainActivity;
import com.dradelio.ist.activities.PackagingDeviceValidatorActivity;
import com.dradelio.ist.activities.SensorDeviceValidatorActivity;
import com.dradelio.ist.datastore.DeviceValidatorStoreFacade;
import com.dradelio.ist.datastore.user.UserStoreHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.devicevalidator.DeviceValidationSuite;
import com.dradelio.ist.model.devicevalidator.DeviceValidatorMode;
import com.dradelio.ist.model.type.ApplicationMode;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.serverfacade.DeviceValidatorFacade;
import com.dradelio.libdroid.activity.NavigationActivity;
import com.dradelio.stub.server.ApiServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Jobs 46-51: Factory mode's device validators with the ball and API stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FactoryJobsTest {

    private Application app;
    private ApiServer server;
    private NavigationActivity a;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.startStandIns();
        // Set before any activity is built, since pick relies on the splash starting
        // DeviceValidatorActivity in this mode.
        Settings.setApplicationMode(ApplicationMode.Factory);
    }

    @After
    public void tearDown() {
        DeviceFacade.disconnect();
        MonitorsManager.INSTANCE.unregister();
        UserStoreHolder.close();
        // Restores Consumer mode so the setting does not carry into later tests.
        Settings.setApplicationMode(ApplicationMode.Consumer);
        Host.stopStandIns();
    }

    /** About real time, so the app's timers and the ball's clock agree. */
    private void step() {
        // An interrupt is ignored and the step still runs the app.
        try { Thread.sleep(50); } catch (InterruptedException e) { }
        Host.run(a, 48);
    }

    private View view(String tag) {
        return a.getCurrentPresenter().findViewWithTag(tag);
    }

    private String text(String tag) {
        return ((TextView) view(tag)).getText().toString();
    }

    /** Taps the list row whose tagged text holds the label; false if there is none. */
    private boolean tap(String tag, String label) {
        ListView list = (ListView) a.getCurrentPresenter().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView t = (TextView) adapter.getView(i, null, list).findViewWithTag(tag);
            if (t != null && t.getText().toString().contains(label)) {
                // Clicks a fresh row view built for the click, with the position passed as both
                // position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.run(a, 600);
                return true;
            }
        }
        return false;
    }

    /** Starts the app (splash in Factory mode), picks the validator row and returns the intent it starts. */
    private Intent pick(String row) {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(splash, 1100);
        // getNextStartedActivity consumes started intents in order. This read gets the splash's
        // start, and the read after the tap gets the validator that the row opens.
        a = Robolectric.buildActivity(DeviceValidatorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Host.run(a, 300);
        assertTrue(tap("txtText", row));
        return shadowOf(app).getNextStartedActivity();
    }

    private void open(String row, Class<? extends NavigationActivity> cls) {
        a = Robolectric.buildActivity(cls, pick(row)).setup().get();
        Host.run(a, 300);
    }

    private void menu(String title) {
        Menu menu = shadowOf(a).getOptionsMenu();
        for (int j = 0; j < menu.size(); j++) {
            // Invokes every entry with this title by reflection, not just the first. If none
            // matches, only the run that follows happens.
            if (title.equals(String.valueOf(menu.getItem(j).getTitle()))) ReflectionHelpers.callInstanceMethod(menu.getItem(j), "invoke");
        }
        Host.run(a, 600);
    }

    /** Start, pick the stand-in on the manual connection page, and wait for the run's report. */
    private JsonObject validateManually() {
        // Waits up to 100 steps for the manual start button to become enabled.
        for (int i = 0; i < 100 && !view("btnManualStart").isEnabled(); i++) step();
        view("btnManualStart").performClick();
        Host.run(a, 600);
        // Retries until discovery lists the ball and the tap succeeds.
        for (int i = 0; i < 200 && !tap("txtName", "A1B2C3"); i++) step();
        List<JsonObject> records = server.records("devicevalidator");
        // The server's records are re-read in the loop update. Up to 1200 steps are allowed, which
        // is 60 s of sleep alone at 50 ms each.
        for (int i = 0; i < 1200 && records.isEmpty(); i++, records = server.records("devicevalidator")) {
            step();
            Dialog d = ShadowDialog.getLatestDialog();
            View size = d == null ? null : d.findViewById(R.id.dlgBtn1);
            // Clicks dlgBtn1 on the latest dialog whenever it is showing, answering each prompt
            // that appears so the run can go on.
            if (size != null && d.isShowing()) size.performClick();
        }
        // Exactly one record must arrive. Keys in its data object such as connect.passed are
        // single property names containing a dot, not nested objects.
        assertEquals(1, records.size());
        return records.get(0).getAsJsonObject("data");
    }

    private static String hintTitle() {
        // Reads txtTitle from the latest dialog, where the tests expect the validation outcome to
        // appear.
        return ((TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("txtTitle")).getText().toString();
    }

    @Test
    public void selectionPageOpensEachValidator() {
        // pick runs a fresh splash each time, so the three picks do not depend on each other.
        assertEquals(SensorDeviceValidatorActivity.class.getName(), pick("Sensor validator").getComponent().getClassName());
        assertEquals(BasketballDeviceValidatorActivity.class.getName(), pick("Basketball validator").getComponent().getClassName());
        assertEquals(PackagingDeviceValidatorActivity.class.getName(), pick("Packaging validator").getComponent().getClassName());
    }

    @Test
    public void sensorValidationOfGoodBallPassesEveryStepAndReachesServer() {
        open("Sensor validator", SensorDeviceValidatorActivity.class);
        // With chkBoxAddFirmware ticked, the run is expected to report updateFirmware.passed as
        // well.
        view("chkBoxAddFirmware").performClick();
        JsonObject r = validateManually();
        assertEquals("Validation passed", hintTitle());
        for (String k : new String[] {"passed", "connect.passed", "updateFirmware.passed", "reconnect.passed", "firmwareVersion.passed",
                "statusRequest.passed", "dribblingActivity.passed", "batteryVoltage.passed"}) {
            // Values are compared as strings, and k is the assertion message, so a failure names
            // the step.
            assertEquals(k, "true", r.get(k).getAsString());
        }
        assertEquals("SensorManufacturing", r.get("mode").getAsString());
        assertEquals("00:1A:7D:A1:B2:C3", r.get("macAddress").getAsString());
    }

    @Test
    public void lowBatteryFailsBatteryStep() {
        // Set before open, so the battery step reads it; the test expects 3400 to give 4 percent
        // and the title Battery low.
        Host.ball().setBatteryVoltage(3400);
        open("Sensor validator", SensorDeviceValidatorActivity.class);
        JsonObject r = validateManually();
        assertEquals("Battery low", hintTitle());
        assertEquals("false", r.get("batteryVoltage.passed").getAsString());
        assertEquals("4", r.get("batteryVoltage.batteryPercentage").getAsString());
    }

    @Test
    public void basketballLoopCountsPass() {
        open("Basketball validator", BasketballDeviceValidatorActivity.class);
        view("btnAutoStart").performClick();
        // Polls the stored pass count for up to 600 steps; exactly 1 is expected once the first
        // pass appears.
        for (int i = 0; i < 600 && DeviceValidatorStoreFacade.getPassDevices() == 0; i++) step();
        assertEquals(1, DeviceValidatorStoreFacade.getPassDevices());
        assertEquals("Validation passed", hintTitle());
        view("btnAutoStop").performClick();
        // Stopping the loop must enable the start button again.
        assertTrue(view("btnAutoStart").isEnabled());
    }

    @Test
    public void packagingUpdatesFirmwareAndReportsBallSize() {
        open("Packaging validator", PackagingDeviceValidatorActivity.class);
        JsonObject r = validateManually();
        assertEquals("29.5", r.get("ballSize").getAsString());
        assertEquals("PrePackaging", r.get("mode").getAsString());
        assertEquals("true", r.get("updateFirmware.passed").getAsString());
        assertEquals("true", r.get("passed").getAsString());
    }

    @Test
    public void manualScanCanBeRetriedAfterBluetoothWasOff() {
        open("Sensor validator", SensorDeviceValidatorActivity.class);
        for (int i = 0; i < 100 && !view("btnManualStart").isEnabled(); i++) step();
        // Bluetooth is turned off on the shadow adapter only after the button is enabled, so the
        // click meets a disabled adapter. btnScan must then be enabled so a scan can be retried.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        view("btnManualStart").performClick();
        Host.run(a, 600);
        assertTrue(view("btnScan").isEnabled());
    }

    @Test
    public void statisticsWarnAndReset() {
        open("Basketball validator", BasketballDeviceValidatorActivity.class);
        // Nine passes and one fail, 10 devices with a 10% fail share, are expected to turn
        // lytParent red on the statistics page.
        for (int i = 0; i < 9; i++) DeviceValidatorStoreFacade.increasePassDevices();
        DeviceValidatorStoreFacade.increaseFailDevices();
        menu("Statistics");
        assertEquals(app.getResources().getColor(R.color.red), ((ColorDrawable) view("lytParent").getBackground()).getColor());
        view("btnReset").performClick();
        // Confirms the reset dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(a, 100);
        assertEquals("0", text("txtTotalDevices"));
        assertEquals("0", text("txtFailDevices"));
        // The last-reset text must no longer read N/A once a reset has happened.
        assertTrue(!text("txtLastReset").equals("N/A"));
    }

    @Test
    public void uploadEmptiesQueue() {
        open("Sensor validator", SensorDeviceValidatorActivity.class);
        // Creates a result locally instead of running a validation, so the upload queue holds
        // exactly one item.
        DeviceValidationSuite suite = new DeviceValidationSuite();
        suite.setMode(DeviceValidatorMode.SensorManufacturing);
        DeviceValidatorFacade.createResult(suite);
        menu("Upload");
        // Runs the app long enough for the Upload page to show its count before the count is read.
        Host.run(a, 1100);
        assertEquals("1", text("txtNbrOfItems"));
        view("btnUpload").performClick();
        // Polls until the count drops to 0; the server must then hold exactly one record.
        for (int i = 0; i < 200 && !text("txtNbrOfItems").equals("0"); i++) step();
        assertEquals("0", text("txtNbrOfItems"));
        assertEquals(1, server.records("devicevalidator").size());
    }
}
