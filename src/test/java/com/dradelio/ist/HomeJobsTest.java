package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.activities.LoginActivity;
import com.dradelio.ist.activities.MainActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.presenters.dashboard.DashboardPagePresenter;
import com.dradelio.ist.presenters.walkthrough.WalkthroughPagePresenter;
import com.dradelio.ist.serverfacade.cache.SessionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Jobs 8-11: the dashboard, the drawer, the walkthrough, the info tours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        SessionCache.INSTANCE.clear();
        Host.startStandIns();
    }

    @After
    public void tearDown() {
        MonitorsManager.INSTANCE.unregister();
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    private static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            Host.run(a, 1000);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the start as a new user: splash, login hub, "just visiting", yes. */
    private static DashboardActivity guestDashboard() {
        Host.run(Robolectric.buildActivity(MainActivity.class).setup().get(), 1100);
        LoginActivity login = (LoginActivity) next();
        login.getWindow().getDecorView().findViewWithTag("btnGuestAccount").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(login, 100);
        return (DashboardActivity) next();
    }

    private static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) return true;
        }
        return false;
    }

    static void png(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/home-" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void guestDashboardShowsCardsAndWalkthroughOnce() throws Exception {
        DashboardActivity dashboard = guestDashboard();
        png(dashboard.getWindow().getDecorView(), "walkthrough");
        assertTrue(dashboard.getCurrentPresenter() instanceof WalkthroughPagePresenter);
        assertEquals("Welcome", dashboard.getActionBar().getTitle());
        TextView button = (TextView) shadowOf(dashboard).getOptionsMenu().getItem(0).getActionView();
        button.performClick();
        Host.run(dashboard, 1000);
        button.performClick();
        Host.run(dashboard, 1000);
        assertEquals("Got it", button.getText().toString());
        button.performClick();
        Host.run(dashboard, 1000);
        assertTrue(dashboard.getCurrentPresenter() instanceof DashboardPagePresenter);
        assertFalse(DatastoreFacade.getWalkthroughVisibility());
        png(dashboard.getWindow().getDecorView(), "dashboard");
        assertTrue(shows(dashboard, "WORKOUT"));
        assertTrue(shows(dashboard, "SOCIAL CHALLENGE"));
    }
}
