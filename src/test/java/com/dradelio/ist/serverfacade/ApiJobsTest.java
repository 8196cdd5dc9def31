/*
 * Runs account creation, login and a queued workout upload through UserAccountFacade and
 * WorkoutFacade while Host.startStandIns answers requests, then checks the responses, the session
 * cache and the request queue. Each test starts from a cleared session, a closed store, and a
 * monitor manager that holds only this application's sync monitor, and tearDown undoes the same.
 * Answer turns the asynchronous callbacks into a blocking wait by idling the main looper until a
 * response arrives.
 */
package com.dradelio.ist.serverfacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradelio.host.Host;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.model.response.LoginResponse;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.monitor.resource.SyncMonitor;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.OperationCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Account, login and queued workout jobs through the app's facades against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {

    /** Keeps the response and lets the main looper run until it comes. */
    static class Answer<T> extends OperationCallback<T> {
        /**
         * Stays null until onResponse runs, which is how await tells that an answer has come, so a
         * callback that delivered null would look like a timeout.
         */
        T response;

        @Override
        protected void onResponse(T response) {
            this.response = response;
        }

        T await() throws InterruptedException {
            // Up to 500 rounds, each a 5 ms sleep followed by 100 ms of idled main looper time. On
            // timeout it returns null, and callers that read the result then fail with a
            // NullPointerException.
            for (int i = 0; i < 500 && response == null; i++) {
                Thread.sleep(5);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            return response;
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.startStandIns();
        SessionCache.INSTANCE.clear();
        DatastoreFacade.closeStore();
        // Only this application's sync monitor runs (monitors of earlier tests stay in the static manager).
        MonitorsManager.INSTANCE.unregister();
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getSyncMonitor());
        MonitorsManager.INSTANCE.register();
    }

    @After
    public void tearDown() {
        Host.stopStandIns();
        MonitorsManager.INSTANCE.unregister();
        // The session and store are reset again so that later test classes do not start with this
        // test's account.
        SessionCache.INSTANCE.clear();
        DatastoreFacade.closeStore();
    }

    private static LoginResponse create(String email) throws InterruptedException {
        Player player = new Player();
        player.setName("Ann");
        player.setHeight(1800);
        Answer<LoginResponse> created = new Answer<LoginResponse>();
        UserAccountFacade.create(email, "secret", null, player, new UserAccountAddress(), created);
        return created.await();
    }

    private static UserAccountResponse login(String email, String password) throws InterruptedException {
        Answer<UserAccountResponse> answer = new Answer<UserAccountResponse>();
        UserAccountFacade.login(email, password, answer);
        return answer.await();
    }

    @Test
    public void createThenLoginStoresTheSession() throws Exception {
        assertTrue(create("ann@example.com").isOk());
        // The session is cleared after create so that the login alone must set it again.
        SessionCache.INSTANCE.clear();
        assertTrue(login("ann@example.com", "secret").isOk());
        assertTrue(SessionCache.INSTANCE.isLoggedIn());
        assertNotNull(SessionCache.INSTANCE.getSession());
        assertEquals("ann@example.com", SessionCache.INSTANCE.getUserAccount().getEmail());
    }

    @Test
    public void wrongPasswordIsAnErrorNotLost() throws Exception {
        create("ann@example.com");
        SessionCache.INSTANCE.clear();
        UserAccountResponse r = login("ann@example.com", "wrong");
        // A rejected password gives an error response that is not lost, and the session stays
        // logged out.
        assertFalse(r.isOk() || r.isLost());
        assertFalse(SessionCache.INSTANCE.isLoggedIn());
    }

    @Test
    public void queuedWorkoutComesBackAsTheBest() throws Exception {
        // The player comes from the create response, so it carries the id the server assigned,
        // which the best-history id below is built from.
        Player player = create("ann@example.com").getData().getUserAccount().getPlayers().get(0);
        WorkoutContext ctx = new WorkoutContext(RuntimeEnvironment.getApplication());
        ctx.setPlayer(player);
        ctx.setWorkoutType(WorkoutType.DominantHandSpeed);
        ctx.setLevelType(LevelType.Playground);
        ctx.getDrillData().setDribbles(70);
        ctx.getDrillData().setControl(90);
        WorkoutFacade.createHistory(ctx);

        SyncMonitor sync = ServicesHolder.getSyncMonitor();
        // Waits until the sync monitor is idle and the stored request queue is empty, at most 500
        // rounds. The assert that follows fails if the queued workout never went out.
        for (int i = 0; i < 500 && (sync.isSyncing() || !DatastoreFacade.getRequestQueue().isEmpty()); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(DatastoreFacade.getRequestQueue().isEmpty());

        Answer<WorkoutBestHistoryResponse> best = new Answer<WorkoutBestHistoryResponse>();
        WorkoutFacade.listBestByPlayer(player, best);
        // The id is the server's: the local guess of the best was replaced by the server's answer.
        assertEquals("b" + player.getId(), best.await().getData().getId());
        // Best results are looked up per level and workout type, and the dribble count 70 set
        // before the upload comes back from the server.
        DrillData data = best.response.getData().getData(LevelType.Playground, WorkoutType.DominantHandSpeed);
        assertEquals(70, data.getDribbles());
    }

    @Test
    public void aLiveRequestIsLostWithTheServerStopped() throws Exception {
        // Stopping before the login makes the request fail to get an answer, which is reported as
        // lost rather than as an error.
        Host.stopStandIns();
        assertTrue(login("ann@example.com", "secret").isLost());
    }
}
