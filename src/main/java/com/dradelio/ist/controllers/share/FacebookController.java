/*
 * Wraps a Facebook SDK session for one activity. connect runs the authorization dialog asking for
 * the email permission; on success it requests the "me" graph object, parses it into a MeResponse
 * and reports the outcome to a ConnectionCallback. The host activity must forward onActivityResult
 * here so the SDK can finish authorization. The parsed profile is written on the request thread
 * and read through getMe, both under the controller's own lock. Whether the user is authorized is
 * judged only by whether the SDK holds an access token.
 */
package com.dradelio.ist.controllers.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.dradelio.ist.controllers.share.callback.ConnectionCallback;
import com.dradelio.ist.model.facebook.MeResponse;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.libdroid.controller.Controller;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Abstraction of Facebook communication.
 */
public final class FacebookController implements Controller {

    private static final String[] PERMISSIONS = new String[] { "email" };
    private static final String   APP_ID      = "YOUR_FACEBOOK_APP_ID";

    private final Activity           activity;
    private final Facebook           facebook;
    private final AsyncFacebookRunner runner;

    /**
     * Null until a "me" response has been parsed, then replaced on each successful connect.
     * Guarded by this controller's monitor.
     */
    private MeResponse meResponse;

    public FacebookController(final Activity activity) {

        this.activity = activity;

        this.facebook = new Facebook(APP_ID);
        this.runner   = new AsyncFacebookRunner(facebook);
    }


    public void connect(final ConnectionCallback callback) {

        // Dialog failures and a cancel call callback.onError directly on the listener's thread.
        // Outcomes of the later "me" request are instead posted to the UI thread.
        facebook.authorize(activity, PERMISSIONS, 32665, new Facebook.DialogListener() {

            @Override
            public void onComplete(final Bundle values) {

                runner.request("me", new AsyncFacebookRunner.RequestListener() {


                    @Override
                    public void onComplete(final String response, final Object state) {

                        try {

                            // Uses the same monitor as the synchronized getMe, which makes the new
                            // value visible to callers on other threads.
                            synchronized(FacebookController.this) {
                                meResponse = ResponseParser.parseResponse(response, MeResponse.class);
                            }

                            performSuccessCallback();

                        } catch (Throwable e) {
                            performErrorCallback();
                        }
                    }


                    @Override
                    public void onIOException(final IOException e, final Object state) {
                        performErrorCallback();
                    }

                    @Override
                    public void onFileNotFoundException(final FileNotFoundException e, final Object state) {
                        performErrorCallback();
                    }

                    @Override
                    public void onMalformedURLException(final MalformedURLException e, final Object state) {
                        performErrorCallback();
                    }

                    @Override
                    public void onFacebookError(final FacebookError e, final Object state) {
                        performErrorCallback();
                    }

                    private void performSuccessCallback() {
                        activity.runOnUiThread(new Runnable() { @Override public void run() { callback.onComplete(); } });
                    }

                    private void performErrorCallback() {
                        activity.runOnUiThread(new Runnable() { @Override public void run() { callback.onError(); } });
                    }
                });
            }

            @Override
            public void onFacebookError(final FacebookError error) {
                callback.onError();
            }

            @Override
            public void onError(final DialogError error) {
                callback.onError();
            }


            @Override
            public void onCancel() {
                // A cancelled dialog is reported the same way as a failure.
                callback.onError();
            }
        });
    }

    public void disconnect() {

        try {
            // Any exception from logout is swallowed, so callers get no signal when logout fails.
            facebook.logout(activity);

        } catch (Exception ex) {
            // do nothing
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the host activity's result to the SDK, so a pending authorize started by connect
        // can complete.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Nothing to do
    }

    @Override
    public void onPause() {
        // Nothing to do
    }

    @Override
    public void onStart() {
        // Nothing to do
    }

    @Override
    public void onStop() {
        // Nothing to do
    }

    @Override
    public void onDestroy() {
        // Nothing to do
    }

    public String getAccessToken() {
        return facebook.getAccessToken();
    }

    public synchronized MeResponse getMe() {
        return meResponse;
    }

    public boolean isAuthorized() {
        // True as soon as the SDK holds any non-null token, even before the "me" request finishes,
        // so getMe can still return null at that point.
        return getAccessToken() != null;
    }
}
