/*
 * Runs whole drills through the app's activities against Host's ball and API server. setUp creates
 * and logs in a fresh account, connects the ball device and drains every activity the splash
 * queued; each test then opens a screen from main and steps through it. The helpers share one
 * pattern: build the started intent, pump run until a condition holds or a retry limit passes,
 * then assert. ready bridges the result-based hand-off to ReadyActivity, pick and tag find views
 * by text and by tag, and madeShots answers the made-shots dialog. Assertions read both the
 * screens and what the server recorded, so the shown and the sent data are checked together.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.ChallengeActivity;
import com.dradelio.ist.activities.CompeteActivity;
import com.dradelio.ist.activities.QuickTrainingActivity;
import com.dradelio.ist.activities.ReadyActivity;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.presenters.quicktraining.SkillTrainingSummaryPagePresenter;
import com.dradelio.ist.presenters.workout.ShotAccuracyConfirmationDialog;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 24-29, 31, 32: the drills through the app's screens, the ball and API stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    private Application app;
    private ApiServer server;
    /**
     * Counts every MediaPlayer created, through the ShadowMediaPlayer listener, so tests can tell
     * how many audio clips were set up. JUnit makes a new instance for each test, so the count
     * starts at zero.
     */
    private int clips;
    /**
     * The splash activity, used to launch each drill screen and to pace setup before any drill
     * exists.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                clips++;
            }
        });
        server = Host.startStandIns();
        // One shot every 100 ms makes drills collect shots quickly. A test that needs no shots
        // raises this value.
        Host.ball().shotEveryMs = 100;
        main = Robolectric.buildActivity(com.dradelio.ist.activities.MainActivity.class).setup().get();
        Player p = new Player();
        p.setName("Ann");
        p.setHeight(1800);
        // nanoTime gives each run an address that is not yet registered.
        UserAccountFacade.create("ann" + System.nanoTime() + "@example.org", "secret", null, p, new UserAccountAddress(), null);
        DeviceFacade.connect(new Device(Host.ball().device()));
        // Up to 100 rounds of 100 ms until both the login and the device connection are in place.
        for (int i = 0; i < 100 && !(SessionCache.INSTANCE.isLoggedIn() && DeviceFacade.isConnected()); i++) run(main, 100);
        run(main, 500);
        // The empty loop keeps calling both getters, each of which removes one queued entry, until
        // both queues are empty. Later getNextStartedActivity calls then return only what the test
        // itself starts.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) { }
    }

    @After
    public void tearDown() {
        // The device is disconnected before the session is cleared and Host is stopped.
        DeviceFacade.disconnect();
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    /** Runs the looper near the ball's own pace (it works in real time). */
    private static void run(Activity a, int ms) throws InterruptedException {
        // Each 50 ms step of looper time is followed by 25 ms of real sleep. For example, 800 ms
        // runs 16 steps and sleeps about 400 ms. The requested time is rounded up to a whole 50 ms
        // step, so 30 ms still runs one step.
        for (int t = 0; t < ms; t += 50) {
            Host.run(a, 50);
            Thread.sleep(25);
        }
    }

    /**
     * Builds the activity named by the intent through its lifecycle and runs it for 800 ms. The
     * cast to T is unchecked, so a wrong type only fails where the caller uses the result.
     */
    private static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        run(a, 800);
        return a;
    }

    /** Opens the ready screen the drill started, waits for the first records and returns its result. */
    private Activity ready(Activity drill, boolean back) throws Exception {
        ShadowActivity.IntentForResult r = null;
        // Polls the drill's queue of activities started for result, up to 50 rounds of 100 ms.
        // Each round removes one entry and skips it unless it targets ReadyActivity. If none
        // appears, r stays null or holds the wrong intent.
        for (int i = 0; i < 50 && (r == null || !r.intent.getComponent().getClassName().equals(ReadyActivity.class.getName())); i++) {
            run(drill, 100);
            r = shadowOf(drill).getNextStartedActivityForResult();
        }
        Activity ready = open(r.intent);
        if (back) {
            ready.onBackPressed();
            // Back on the ready screen asks for confirmation, and the positive button confirms
            // leaving.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waits up to 50 rounds for the ready screen to finish itself.
        for (int i = 0; i < 50 && !ready.isFinishing(); i++) run(ready, 100);
        // Robolectric does not pass the ready screen's result back automatically, so its code and
        // intent are fed to the drill the way onActivityResult would receive them.
        shadowOf(drill).receiveResult(r.intent, shadowOf(ready).getResultCode(), shadowOf(ready).getResultIntent());
        run(drill, 500);
        return ready;
    }

    private static void pick(Activity a, String row) {
        // Each adapter row is built fresh with getView, so rows that are off screen can be matched
        // too. The first row whose text tree contains exactly the given string is clicked.
        ListView list = (ListView) a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(row)) {
                list.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError(row);
    }

    /**
     * Collects texts depth first: a view's own text, then each child's texts in order. Callers
     * rely on this order to read a value from the entry just after its label.
     */
    private static List<String> texts(View v) {
        List<String> t = new ArrayList<String>();
        if (v instanceof TextView) t.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) t.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return t;
    }

    private static View tag(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }


    /** Skill training, Shot speed: the ready screen, five or more shots from the ball, Finish, the summary. */
    private NavigationActivity shotSpeed(Intent start) throws Exception {
        NavigationActivity a = open(start);
        // An intent that carries the repeat extra, as the retry button starts, opens straight into
        // the drill, so no row is picked.
        if (start.getBooleanExtra("repeat", false) == false) pick(a, app.getString(R.string.activityQuickTraining_shotSpeed));
        ready(a, false);
        TextView count = (TextView) tag(a, "txtShotsTaken");
        // Waits up to 100 rounds until the shown shot count reaches at least 5.
        for (int i = 0; i < 100 && Integer.parseInt(count.getText().toString()) < 5; i++) run(a, 100);
        tag(a, "btnFinish").performClick();
        // Finish must lead to the summary page within 50 rounds.
        for (int i = 0; i < 50 && !(a.getCurrentPresenter() instanceof SkillTrainingSummaryPagePresenter); i++) run(a, 100);
        assertTrue(a.getCurrentPresenter() instanceof SkillTrainingSummaryPagePresenter);
        return a;
    }

    @Test
    public void skillTrainingSummaryCountsTheBallsShotsAndSendsTheHistory() throws Exception {
        QuickTrainingActivity.show(main);
        NavigationActivity a = shotSpeed(shadowOf(app).getNextStartedActivity());
        // Waits until the server has stored a quicktraining record.
        for (int i = 0; i < 100 && server.records("quicktraining").isEmpty(); i++) run(a, 100);
        JsonObject sent = server.records("quicktraining").get(0).getAsJsonObject("data");
        // The shot count on screen must equal the totalShots that was sent.
        assertEquals(((TextView) tag(a, "txtShotsTaken")).getText().toString(), sent.get("totalShots").getAsString());
        // "Overall avg" is the mean of the shots listed (index, seconds), and the history carries it
        List<String> shown = texts(a.getCurrentPresenter().getView());
        // The value right after the Overall avg label is the average shown on the summary.
        double average = Double.parseDouble(shown.get(shown.indexOf(app.getString(R.string.activityQuickTraining_overallAvg)) + 1)), sum = 0;
        int shots = 0;
        // After the speed header the texts alternate index and seconds, for example
        // "1","0.84","2","0.91". The loop reads pairs while the text is all digits, so that
        // example gives a sum of 1.75 over 2 shots and a mean of 0.875.
        for (int i = shown.indexOf(app.getString(R.string.activityQuickTraining_speedSec)) + 1; shown.get(i).matches("\\d+"); i += 2, shots++)
            sum += Double.parseDouble(shown.get(i + 1));
        assertEquals(sum / shots, average, 0.011);
        // releaseTime is sent in milliseconds and divided by 1000 to give seconds. A tolerance of
        // 0.0051 covers a shown value rounded to two places, for example 0.88 shown against 875
        // ms.
        assertEquals(average, sent.get("releaseTime").getAsInt() / 1000d, 0.0051);
    }

    @Test
    public void coachSpeaksOnlyWhenItsVoiceIsOn() throws Exception {
        // With coach voice and spoken numbers off, only the buzzer that ends the drill should
        // play.
        Settings.setAudioCoachVoiceEnabled(false);
        Settings.setAudioVocalizeNumbersEnabled(false);
        QuickTrainingActivity.show(main);
        NavigationActivity a = shotSpeed(shadowOf(app).getNextStartedActivity());
        run(a, 2000);
        assertEquals(1, clips); // the buzzer that ends the drill
        Settings.setAudioCoachVoiceEnabled(true);
        Settings.setAudioVocalizeNumbersEnabled(true);
        tag(a, "btnRetry").performClick();
        // Retry starts the drill again through an intent that shotSpeed picks up from the
        // application queue.
        a = shotSpeed(shadowOf(app).getNextStartedActivity());
        run(a, 3000);
        // With both settings on, more clips must be created. The first run's single buzzer is
        // included in the count, so the total has to exceed 2.
        assertTrue(clips > 2);
    }

    @Test
    public void backOnTheReadyScreenAbortsTheDrill() throws Exception {
        // One shot per 60 s keeps the ball silent, so back arrives before any shot.
        Host.ball().shotEveryMs = 60000;
        QuickTrainingActivity.show(main);
        NavigationActivity a = open(shadowOf(app).getNextStartedActivity());
        pick(a, app.getString(R.string.activityQuickTraining_shotSpeed));
        // Aborting from the ready screen must return RESULT_CANCELED to the drill.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ready(a, true)).getResultCode());
        // The ball keeps the names of the packets it received, and aborting must send an
        // EndShootingActivityPacket.
        for (int i = 0; i < 50 && !Host.ball().requests().contains("EndShootingActivityPacket"); i++) run(a, 100);
        assertTrue(Host.ball().requests().contains("EndShootingActivityPacket"));
    }

    @Test
    public void workoutThatMeetsItsGoalPassesBecomesTheBestAndIsShared() throws Exception {
        WorkoutActivity.show(main);
        NavigationActivity a = open(shadowOf(app).getNextStartedActivity());
        tag(a, "btnShooting").performClick();
        run(a, 500);
        pick(a, app.getString(R.string.levelType_playground));
        run(a, 1500);
        ViewGroup rows = (ViewGroup) tag(a, "lytWorkouts");
        // Clicks the panels inside each workout row whose texts include the translated
        // StandStill15ft name.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(WorkoutTypeVisitor.tr(WorkoutType.StandStill15ft)))
                rows.getChildAt(i).findViewWithTag("lytPanels").performClick();
        run(a, 1500);
        ready(a, false);
        madeShots(a, 10);
        // Ten made shots meet this workout's goal, so the title reads You passed.
        assertEquals(app.getString(R.string.activityWorkout_youPassed), ((TextView) tag(a, "txtTitle")).getText().toString());
        final WorkoutBestHistoryResponse[] best = new WorkoutBestHistoryResponse[1];
        // Fetches the player's best results from the server. The callback is bound to the activity
        // and stores the response for the polling loop.
        WorkoutFacade.listBestByPlayer(PlayerFacade.getAccountPlayer(), new OperationCallback<WorkoutBestHistoryResponse>(a) {
            protected void onResponse(WorkoutBestHistoryResponse r) { best[0] = r; }
        });
        for (int i = 0; i < 50 && best[0] == null; i++) run(a, 100);
        // The best entry for Playground and StandStill15ft must now hold the 10 accurate shots
        // just reported.
        assertEquals(10, best[0].getData().getData(LevelType.Playground, WorkoutType.StandStill15ft).getAccurateShots());
        // A fresh RoboMenu is filled by the current presenter, so the share item can be clicked
        // without the activity's options menu.
        RoboMenu menu = new RoboMenu(a);
        a.getCurrentPresenter().addMenuOptions(menu);
        ((RoboMenuItem) menu.findMenuItem(app.getString(R.string.activityCompete_share))).click();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Share opens a chooser that wraps the actual share intent in EXTRA_INTENT, and that
        // intent's text must start with the player's name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Ann completed"));
    }

    /** Waits for the made-shots dialog after a shooting drill and ticks the given count. */
    private void madeShots(Activity a, int made) throws Exception {
        View dialog = null;
        // Waits up to 200 rounds for the latest dialog to contain btnDone, since another dialog
        // may be the latest one first.
        for (int i = 0; i < 200 && dialog == null; i++) {
            run(a, 100);
            dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            if (dialog.findViewWithTag("btnDone") == null) dialog = null;
        }
        // Checkbox tags carry the count, for example chkShotsMade7 for seven made shots.
        dialog.findViewWithTag("chkShotsMade" + made).performClick();
        run(a, 3000);
        dialog.findViewWithTag("btnDone").performClick();
        run(a, 3000);
    }

    @Test
    public void madeShotsOfferNoMoreCoinsThanShotsTaken() throws Exception {
        ShotAccuracyConfirmationDialog.show(main, 0, 15, new ShotAccuracyConfirmationDialog.Callback() {
            public void onConfirmation(int value) { }
        });
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // btnOffset changes the range of counts the dialog offers. With 15 shots taken, box 5 must
        // then read 15 and boxes 6 to 10 must be hidden.
        dialog.findViewWithTag("btnOffset").performClick();
        run(main, 1000);
        assertEquals("15", ((TextView) dialog.findViewWithTag("chkShotsMade5")).getText().toString());
        assertTrue(dialog.findViewWithTag("chkShotsMade5").isShown());
        for (int i = 6; i <= 10; i++) assertFalse(dialog.findViewWithTag("chkShotsMade" + i).isShown());
    }

    @Test
    public void challengeScoreCountsTheMadeShots() throws Exception {
        ChallengeActivity.show(main);
        NavigationActivity a = open(shadowOf(app).getNextStartedActivity());
        // Strips every non-digit from the score label, so for example "Score: 1,250" gives 1250.
        long social = Long.parseLong(((TextView) tag(a, "txtPlayerScore")).getText().toString().replaceAll("\\D", ""));
        tag(a, "imgTextButton").performClick();
        run(a, 1500);
        pick(a, app.getString(R.string.activityCompete_freeThrowKing));
        run(a, 1500);
        ready(a, false);
        TextView points = (TextView) tag(a, "txtBonusPoints");
        // The wait for the made-shots dialog ensures the bonus points are read only after the
        // drill has ended.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("btnDone") == null; i++) run(a, 100);
        int before = Integer.parseInt(points.getText().toString());
        madeShots(a, 7);
        for (int i = 0; i < 100 && server.records("challenge").isEmpty(); i++) run(a, 100);
        int sent = server.records("challenge").get(0).getAsJsonObject("data").get("score").getAsInt();
        // Seven made shots must add 70 to the score that is sent, 10 for each.
        assertEquals(before + 70, sent);
        ChallengeActivity.show(main);
        a = open(shadowOf(app).getNextStartedActivity());
        // Reopening the challenge screen must show the earlier social score plus the score just
        // sent, in the same format string.
        assertEquals(app.getString(R.string.activityChallenge_score, social + sent), ((TextView) tag(a, "txtPlayerScore")).getText().toString());
    }

    @Test
    public void headToHeadNamesTheWinnerAndUpdatesTheStandings() throws Exception {
        CompeteActivity.show(main);
        NavigationActivity a = open(shadowOf(app).getNextStartedActivity());
        // The page presenter itself is the drag listener, so drops are delivered to it directly.
        View.OnDragListener page = (View.OnDragListener) a.getCurrentPresenter();
        ViewGroup bench = (ViewGroup) tag(a, "lytBench");
        for (int i = 0; i < 2; i++) {
            // Each round takes the bench's first child and asks the page, by reflection, for its
            // presenter. That presenter is carried as the local state of a drop on the court.
            Object player = ReflectionHelpers.callInstanceMethod(page, "getPresenterByView", ReflectionHelpers.ClassParameter.from(View.class, bench.getChildAt(0)));
            page.onDrag(tag(a, "lytCourt"), DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(player).build());
            run(a, 1000);
        }
        tag(a, "lytCreateCompetition").performClick();
        run(a, 1000);
        pick(a, app.getString(R.string.activityCompete_freeThrowKing));
        run(a, 1000);
        tag(a, "btnGo").performClick();
        // Player 1 reports 0 made shots and player 2 reports 10, so player 2 must win.
        for (int p = 0; p < 2; p++) {
            ready(a, false);
            madeShots(a, p * 10);
            for (int i = 0; i < 100 && tag(a, "btnCommand") == null; i++) run(a, 100);
            tag(a, "btnCommand").performClick();
            run(a, 2000);
        }
        assertEquals("Player 2", ((TextView) tag(a, "txtCoinTop")).getText().toString());
        // The standings must list Player 2, then 1, then (+1) as consecutive texts.
        assertTrue(Collections.indexOfSubList(texts(a.getCurrentPresenter().getView()), Arrays.asList("Player 2", "1", "(+1)")) >= 0);
    }
}
