/*
 * Checks how the app starts. The splash hands off after about a second to a screen chosen by
 * application mode and stored session, back during the splash cancels the hand-off, and the
 * application's onCreate registers its monitors, sync monitor and error reporter. Before each test
 * the session is cleared and the mode set to Consumer, as on a fresh install; afterwards the
 * monitors are unregistered and the session cleared again.
 */
package com.dradelio.ist.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradelio.host.Host;
import com.dradelio.ist.InfoMotionApplication;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.Settings;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.type.ApplicationMode;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.presenters.login.LoginPagePresenter;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The start: the application, the splash and the route it takes by mode and session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshInstall() {
        SessionCache.INSTANCE.clear();
        Settings.setApplicationMode(ApplicationMode.Consumer);
    }

    @After
    public void stopMonitors() {
        MonitorsManager.INSTANCE.unregister();
        SessionCache.INSTANCE.clear();
    }

    /** Runs the splash to its end and returns the activity it started. */
    private static Class<?> splash() throws Exception {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(splash, 1100);
        assertTrue(splash.isFinishing());
        // The intent is taken from the application's queue of started activities and resolved to
        // its class.
        return Class.forName(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freshStartShowsTheSplashThenLogin() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 900 ms nothing has started yet, and 200 ms more crosses the hand-off.
        Host.run(splash, 900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Host.run(splash, 200);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.getCurrentPresenter() instanceof LoginPagePresenter);
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(splash.get(), 500);
        // Back at 500 ms, before the hand-off, followed by destroying the splash. Idling 1000 ms
        // then carries the clock past the point where the splash would have handed off.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedSessionFiresLoggedInAndOpensTheDashboard() throws Exception {
        UserAccount account = new UserAccount();
        account.setId("u1");
        // A session id and an account in the cache make the splash treat the user as logged in.
        SessionCache.INSTANCE.setSession("s1");
        SessionCache.INSTANCE.setUserAccount(account);
        final int[] fired = new int[1];
        EventHandler handler = new EventHandler() {
            public void handle(Event event) {
                fired[0]++;
            }
        };
        // The handler is registered before the splash runs so it can see the event. It is removed
        // in finally so it cannot count events in later tests.
        EventBus.registerEventHandler("logged_in", handler);
        try {
            assertEquals(DashboardActivity.class, splash());
            // The logged_in event must fire exactly once on the way to the dashboard.
            assertEquals(1, fired[0]);
        } finally {
            EventBus.unregisterEventHandler(handler);
        }
    }

    @Test
    public void diagnosticAndFactoryModesSkipLogin() throws Exception {
        Settings.setApplicationMode(ApplicationMode.Diagnostic);
        // Each splash reads the mode at the time it runs, so two splashes in one test check two
        // routes.
        assertEquals(DiagnosticActivity.class, splash());
        Settings.setApplicationMode(ApplicationMode.Factory);
        assertEquals(DeviceValidatorActivity.class, splash());
    }

    @Test
    public void applicationRegistersItsNineMonitors() throws Exception {
        // Monitors and services are cleared first, so the count below covers only what this
        // onCreate call registers.
        MonitorsManager.INSTANCE.unregister();
        ServicesHolder.clear();
        ((InfoMotionApplication) RuntimeEnvironment.getApplication()).onCreate();
        // monitors is a private field, so it is read by reflection.
        Field monitors = MonitorsManager.class.getDeclaredField("monitors");
        monitors.setAccessible(true);
        assertEquals(9, ((Set<?>) monitors.get(MonitorsManager.INSTANCE)).size());
        assertNotNull(ServicesHolder.getSyncMonitor());
        assertNotNull(ACRA.getErrorReporter());
    }
}
