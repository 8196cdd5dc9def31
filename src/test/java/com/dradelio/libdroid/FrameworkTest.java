/*
 * Checks libdroid features as the sign-in screen uses them: @UiField binding in presenters, the
 * activity's page stack and back handling, EventBus delivery and unregistering, and NetworkRequest
 * over real HTTP. Robolectric builds the activities, Host.run or ShadowLooper drives the main
 * looper, and a JDK HttpServer on a loopback port answers the network test.
 */
package com.dradelio.libdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.SignInActivity;
import com.dradelio.ist.presenters.signin.SignInPagePresenter;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.network.NetworkRequest;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.presenter.UiField;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Scanner;

/** The framework as the app uses it: bound presenters, the page stack, the bus, live requests. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** The sign-in page with one field of its own, one field with no view, and a count of onShow. */
    static class Page extends SignInPagePresenter {
        @UiField EditText edtEmail;
        /**
         * No view in the layout carries this tag, so binding leaves the field null instead of
         * failing.
         */
        @UiField TextView txtNoSuchView;
        EditText boundBeforeBody;
        int shown;

        Page(SignInActivity activity) {
            super(activity, activity);
            // edtEmail has no initializer, so a value bound during super(...) is not reset before
            // this line. Copying it here shows that binding happened inside the superclass
            // constructor, before this body runs.
            boundBeforeBody = edtEmail;
        }

        @Override
        public void onShow() {
            // Counts onShow calls, so the stack test can check that a pushed page is shown exactly
            // once.
            shown++;
        }
    }

    @Test
    public void uiFieldsBindFromTheLayoutAndItsSuperclass() {
        // SignInPagePresenter's constructor uses its own private fields: they are bound too.
        Page page = new Page(Robolectric.buildActivity(SignInActivity.class).setup().get());
        assertSame(page.getView().findViewWithTag("edtEmail"), page.boundBeforeBody);
        assertNull(page.txtNoSuchView);
    }

    @Test
    public void pageStackPushesGoesBackAndExitsAtTheRoot() {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).create();
        SignInActivity activity = controller.get();
        ActionBar bar = activity.getActionBar();
        // Up navigation is switched off before start, so the assertion below passes only if
        // showing the first page turns it back on.
        bar.setDisplayHomeAsUpEnabled(false);
        controller.start().resume().visible();
        Host.run(activity, 100);
        // The page added in onCreate was shown once started: onPageChanged set the up button.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        Page page = new Page(activity);
        activity.pushPage(page);
        Host.run(activity, 1000);
        assertSame(page, activity.getCurrentPresenter());
        // Pushing a page makes it current and calls its onShow once.
        assertEquals(1, page.shown);

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.pageContainer);
        // Back from the pushed page returns to index 0 and removes that page's view, leaving one
        // child in the container, while the activity keeps running.
        activity.onBackPressed();
        Host.run(activity, 1000);
        assertEquals(0, activity.getCurrentPage());
        assertEquals(1, container.getChildCount());
        assertFalse(activity.isFinishing());

        // Back at the root page finishes the activity with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void eventBusDeliversAndUnregisters() {
        // counts[0] tracks the handler that unregisters itself, and counts[1] tracks the handler
        // registered for both events.
        final int[] counts = new int[2];
        EventHandler once = new EventHandler() {
            public void handle(Event event) {
                counts[0]++;
                // Unregistering from inside handle means the second test_a fire no longer reaches
                // this handler, which keeps counts[0] at 1.
                EventBus.unregisterEventHandler(this);
            }
        };
        EventHandler both = new EventHandler() {
            public void handle(Event event) {
                counts[1]++;
            }
        };
        EventBus.registerEventHandler("test_a", once);
        EventBus.registerEventHandler("test_a", both);
        EventBus.registerEventHandler("test_b", both);
        EventBus.fire("test_a");
        EventBus.fire("test_a");
        assertEquals(1, counts[0]);
        assertEquals(2, counts[1]);

        // Removing both from test_a only keeps its test_b registration, so the next test_a fire
        // adds nothing, test_b adds one, and counts[1] goes from 2 to 3.
        EventBus.unregisterEventHandler(both, "test_a");
        EventBus.fire("test_a");
        EventBus.fire("test_b");
        assertEquals(3, counts[1]);
        // EventBus is used through static methods, so the handler is removed from every event
        // before the test ends.
        EventBus.unregisterEventHandler(both);
    }

    @Test
    public void networkRequestAnswersAndFailsWithNull() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                // The \A delimiter makes Scanner return the whole request body as one token.
                String body = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                // The reply echoes the method, the X-Test header and the body, so one string
                // checks all three.
                byte[] answer = (x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("X-Test") + " " + body).getBytes("UTF-8");
                x.sendResponseHeaders(200, answer.length);
                x.getResponseBody().write(answer);
                x.close();
            }
        });
        server.start();
        try {
            // The expected "POST 1 a=b+c" shows that the map {a: "b c"} is sent form-encoded, with
            // the space as +.
            assertEquals("POST 1 a=b+c", call("http://127.0.0.1:" + server.getAddress().getPort() + "/x"));
        } finally {
            server.stop(0);
        }
        // Binding port 0 and closing it at once gives a loopback port with nothing listening, so
        // this call cannot connect and the callback receives null.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        free.close();
        assertNull(call("http://127.0.0.1:" + free.getLocalPort() + "/x"));
    }

    private static String call(String url) throws InterruptedException {
        // "none" marks "no callback yet", separate from the null a failed request delivers.
        final String[] body = {"none"};
        OperationHeaders headers = new OperationHeaders();
        headers.put("X-Test", "1");
        new NetworkRequest(url).execute(UrlNetworkOperation.post(headers, Collections.singletonMap("a", "b c")), new RequestCallback() {
            protected void onCompletion(String response) {
                body[0] = response;
            }
        });
        // Up to 500 rounds of a 10 ms sleep plus an idle of the main looper, which is where the
        // callback runs.
        for (int i = 0; i < 500 && "none".equals(body[0]); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return body[0];
    }
}
