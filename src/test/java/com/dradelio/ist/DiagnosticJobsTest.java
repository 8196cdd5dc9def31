/*
 * Walks the DiagnosticActivity pages, driving them through view tags and list rows found by label,
 * and checks what the pages show, write to external storage or send to the ball. One activity,
 * built in setUp, lives through the whole test. The open helper goes back to page 0 before tapping
 * a row, so pages can be visited in any order. Waits use step, a 20 ms sleep plus Host.run, inside
 * loops mostly capped at 300 rounds. Tests that talk to the ball first call connect, which goes
 * through the Connection Management page.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.DiagnosticActivity;
import com.dradelio.ist.activities.MainActivity;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.presenters.diagnostic.test.TestLifeCycleProgressPagePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

/** Jobs 40-45: the diagnostic pages, with the ball stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticJobsTest {

    private DiagnosticActivity a;

    @Before
    public void setUp() throws Exception {
        Host.startStandIns();
        a = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        // Runs the freshly built activity once before any test reads its pages.
        Host.run(a, 300);
    }

    @After
    public void tearDown() {
        DeviceFacade.disconnect();
        Host.stopStandIns();
    }

    /** Runs the app until the text of the view has the given start, or about 30 s passed. */
    private String await(String tag, String prefix) {
        // Returns the text even when the prefix never showed, so the caller's assertEquals reports
        // the last value seen.
        for (int i = 0; i < 300 && !text(tag).startsWith(prefix); i++) step();
        return text(tag);
    }

    private void step() {
        // An interrupt is ignored and the step still runs the app.
        try { Thread.sleep(20); } catch (InterruptedException e) { }
        Host.run(a, 100);
    }

    private View view(String tag) {
        // Looks only inside the current page's presenter, so the same tag can exist on other pages
        // without clashing.
        return a.getCurrentPresenter().findViewWithTag(tag);
    }

    private String text(String tag) {
        return ((TextView) view(tag)).getText().toString();
    }

    private ListView list() {
        return (ListView) a.getCurrentPresenter().findViewById(android.R.id.list);
    }

    /** The position of the row whose tagged text holds the label, or -1. */
    private static int find(ListView list, String tag, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter and matched by substring, so a label like
            // scratch.db also matches any longer text that contains it. The first match wins.
            TextView t = (TextView) adapter.getView(i, null, list).findViewWithTag(tag);
            if (t != null && t.getText().toString().contains(label)) return i;
        }
        return -1;
    }

    private boolean tap(ListView list, String tag, String label) {
        int i = find(list, tag, label);
        if (i < 0) return false;
        // The click uses a detached row view built for the lookup, with the position passed as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.run(a, 600);
        return true;
    }

    private void open(String row) {
        // Backs out one page at a time until the root list at page 0 is showing; the row is then
        // looked up there.
        while (a.getCurrentPage() > 0) {
            a.onBackPressed();
            Host.run(a, 600);
        }
        assertTrue(tap(list(), "txtText", row));
    }

    /** Connects the stand-in from Connection Management, as a user would. */
    private void connect() {
        open("Connection Management");
        ListView balls = (ListView) view("lstDevices");
        // The ball row appears only once discovery lists it, so the tap is retried each step until
        // it succeeds.
        for (int i = 0; i < 300 && !tap(balls, "txtName", "A1B2C3"); i++) step();
        for (int i = 0; i < 300 && !DeviceFacade.isConnected(); i++) step();
        assertTrue(DeviceFacade.isConnected());
    }

    private void click(String tag) {
        view(tag).performClick();
        Host.run(a, 100);
    }

    @Test
    public void modeSpinnerSendsNextStartToChosenActivity() throws Exception {
        open("Settings");
        ((Spinner) view("spnOptionValue")).setSelection(2);
        // The test expects spinner index 2 to send the next start to DeviceValidatorActivity. It
        // checks this by running a new MainActivity and reading the intent it starts.
        Host.run(a, 300);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(splash, 1500);
        assertEquals("com.dradelio.ist.activities.DeviceValidatorActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingDatabaseRemovesItFromList() throws Exception {
        // Creates and closes an empty database so the list has a row to delete.
        RuntimeEnvironment.getApplication().openOrCreateDatabase("scratch.db", 0, null).close();
        open("Database Management");
        assertTrue(tap(list(), "txtText", "scratch.db"));
        // Confirms the delete dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(a, 300);
        // Checks both the page list and the app's database list, so the delete must remove the
        // database itself, not only the row.
        assertFalse(tap(list(), "txtText", "scratch.db"));
        assertFalse(Arrays.asList(a.databaseList()).contains("scratch.db"));
    }

    @Test
    public void getStatusShowsBatteryVoltage() throws Exception {
        Host.ball().setBatteryVoltage(3650);
        connect();
        open("Device Status");
        // await waits only for text starting with "3", the first digit of 3650. The equality then
        // checks the full reading with its unit.
        assertEquals("3650 mV", await("txtVoltage", "3"));
    }

    @Test
    public void setRtcThenGetReadsPhoneTime() throws Exception {
        connect();
        // Writes rtcOffset on the ball by reflection before Set. The check at the end needs the
        // time read back by Get to be within 5000 ms of the phone clock.
        ReflectionHelpers.setField(Host.ball(), "rtcOffset", -86400L);
        open("Get/Set RTC");
        click("btnSet");
        // btnGet becoming enabled again is the sign that the previous request finished.
        for (int i = 0; i < 300 && !view("btnGet").isEnabled(); i++) step();
        click("btnGet");
        for (int i = 0; i < 300 && !view("btnGet").isEnabled(); i++) step();
        // Date.parse turns the shown text into milliseconds so it can be compared with the phone
        // clock.
        long shown = Date.parse(text("txtRtc"));
        assertTrue(Math.abs(shown - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void dribblingActivityListsRecordsAndWritesCsv() throws Exception {
        connect();
        open("Dribbling Activity");
        ((EditText) view("edtActivityLimit")).setText("1000");
        click("btnStart");
        // btnStart becoming enabled again marks the end of the run.
        for (int i = 0; i < 300 && !view("btnStart").isEnabled(); i++) step();
        // One adapter row is not a record, so it is subtracted. For example, 12 rows give 11
        // records, and the file must then have 12 lines.
        int records = list().getAdapter().getCount() - 1;
        assertTrue(records > 1);
        // The last record must be flagged as the last notification.
        assertTrue(tap(list(), "txtIsLastNotification", "Last Notification: true"));
        // The \A delimiter makes next() return the whole file as one token.
        Scanner csv = new Scanner(new File(Environment.getExternalStorageDirectory(), "dribbling_data.txt")).useDelimiter("\\A");
        assertEquals(records + 1, csv.next().split("\n").length);
    }

    @Test
    public void shootingActivityRecordsCarryTheDistanceTyped() throws Exception {
        connect();
        open("Shooting Activity");
        ((EditText) view("edtShotDistance")).setText("216");
        ((EditText) view("edtActivityLimit")).setText("3");
        // Distance 216 and a limit of 3 were typed first; at least one record row must show that
        // distance after the run.
        click("btnStart");
        for (int i = 0; i < 300 && !view("btnStart").isEnabled(); i++) step();
        assertTrue(tap(list(), "txtCurrentShotDistance", "Current Shot Distance: 216"));
    }

    @Test
    public void rawStreamStopsAtPacketLimitAndWritesFile() throws Exception {
        connect();
        open("Raw Data Stream");
        ((Spinner) view("spnActivityLimitBasis")).setSelection(1);
        ((EditText) view("edtActivityLimit")).setText("5");
        // The test pairs limit-basis index 1 with a limit of 5, then expects more than 5 packets.
        click("btnStart");
        // btnSend becoming enabled again marks the end of the stream, and btnStart must be enabled
        // by then as well.
        for (int i = 0; i < 300 && !view("btnSend").isEnabled(); i++) step();
        assertTrue(view("btnStart").isEnabled());
        assertTrue(Integer.parseInt(text("txtReceivedPackets")) > 5);
        // The byte counter on screen must equal the size of raw_data.bin, so every received byte
        // was written.
        assertEquals(Long.parseLong(text("txtReceivedBytes")), new File(Environment.getExternalStorageDirectory(), "raw_data.bin").length());
    }

    @Test
    public void updateFirmwareCanStartAgainAfterAnUpgrade() throws Exception {
        connect();
        open("Update Firmware");
        click("btnUpdate");
        // The button is disabled straight after the click, before any step runs.
        assertFalse(view("btnUpdate").isEnabled());
        // Polls while the status still reads N/A. It must then read Successful, with the button
        // enabled again so another update can start.
        for (int i = 0; i < 300 && text("txtStatus").equals("N/A"); i++) step();
        assertEquals("Successful", text("txtStatus"));
        assertTrue(view("btnUpdate").isEnabled());
    }

    @Test
    public void bandwidthTestCountsNotifications() throws Exception {
        connect();
        open("Test Connection Bandwidth");
        click("btnStart");
        // The counter is parsed each step and must reach 20 within 300 steps.
        for (int i = 0; i < 300 && Integer.parseInt(text("txtReceivedPackets")) < 20; i++) step();
        click("btnStop");
        int packets = Integer.parseInt(text("txtReceivedPackets")), bytes = Integer.parseInt(text("txtReceivedBytes"));
        // bytes % packets == 0 holds when all notifications have the same size; for example, 25
        // packets and 500 bytes pass, while 25 and 510 fail.
        assertTrue(packets >= 20 && bytes > 0 && bytes % packets == 0);
    }

    @Test
    public void lifeCycleLogsConnectAndDisconnectOfMockedBall() throws Exception {
        // Sets FLAG_DEBUGGABLE on the ApplicationInfo the activity returns, before the page is
        // opened.
        a.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        open("Test Life Cycle");
        ListView balls = list();
        ListAdapter adapter = balls.getAdapter();
        // Ticks the checkbox in the row labelled Mocked Basketball.
        adapter.getView(find(balls, "txtName", "Mocked Basketball"), null, balls).findViewWithTag("chkSelected").performClick();
        ((EditText) adapter.getView(adapter.getCount() - 1, null, balls).findViewWithTag("edtActivityLimit")).setText("1");
        // The run starts with that one ball selected and the limit in the last adapter row set to
        // 1.
        click("btnStart");
        Host.run(a, 600);
        // Retries until the progress page lists the row for the completed cycle.
        for (int i = 0; i < 300 && !tap(list(), "txtView", "Mocked Basketball cycle completed"); i++) step();
        assertTrue(a.getCurrentPresenter() instanceof TestLifeCycleProgressPagePresenter);
        String log = new Scanner(new File(Environment.getExternalStorageDirectory(), "test_life_cycle_data.txt")).useDelimiter("\\A").next();
        // (?s) lets .* span newlines. The log must start with a numbered connected line and later
        // hold a cycle-completed line.
        assertTrue(log, log.matches("(?s)\\d+: Device Mocked Basketball connected\n.*: Device Mocked Basketball cycle completed\n.*"));
    }
}
