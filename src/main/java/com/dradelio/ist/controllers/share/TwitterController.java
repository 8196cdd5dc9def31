/*
 * Offers two Twitter paths. share hands plain text to an installed Twitter app through an explicit
 * send intent, or prompts the user to install the app from the store when none is found. connect
 * runs the SDK's authorization dialog and reports its outcome to a ConnectionCallback on the UI
 * thread. The Twitter client and its asynchronous runner are created only by connect, so post and
 * the profile getters need a connect first, while the token getters fall back to empty strings.
 * The context passed in is used both as a Context and as the Activity for dialogs and UI-thread
 * posting.
 */
package com.dradelio.ist.controllers.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.share.callback.ConnectionCallback;
import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.dialog.PromptDialog;
import com.sugree.twitter.AsyncTwitterRunner;
import com.sugree.twitter.DialogError;
import com.sugree.twitter.Twitter;
import com.sugree.twitter.TwitterError;

/**
 * Abstraction of Twitter communication.
 */
public class TwitterController implements Controller {

    private static final String PACKAGE = "com.twitter.android";

    private static final String CONSUMER_KEY    = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    private final Context           context;
    private final Activity          activity;
    private Twitter twitter;
    private AsyncTwitterRunner runner;

    public TwitterController(final Context context) {

        this.context  = context;
        // The context must be an Activity; any other kind makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
    }


    public void share(final String text) {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        final ActivityInfo activityInfo = getTwitterActivityInfo(intent);
        if (activityInfo == null) {

            PromptDialog.show(context, context.getString(R.string.controllerTwitter_noAppTitle), context.getString(R.string.controllerTwitter_noAppMessage), new PromptDialog.Callback() {
                @Override
                public void onOk() {
                    onInstallTwitter();
                }
            });

        }
        else {
            // Setting the class name makes the intent explicit, so the system chooser is skipped
            // and the Twitter activity that was found opens directly.
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            context.startActivity(intent);
        }
    }


    private ActivityInfo getTwitterActivityInfo(final Intent data) {

        for(final ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(data, 0)) {
            final ActivityInfo info = resolveInfo.activityInfo;
            // Matches on the lower-cased task affinity rather than the package name, so any
            // activity whose affinity begins with com.twitter.android qualifies. The first match
            // in query order wins.
            if ((info.taskAffinity != null) && info.taskAffinity.toLowerCase().startsWith(PACKAGE)) {
                return info;
            }
        }

        return null;
    }


    private void onInstallTwitter() {

        // Opens the store listing through a market: URI for the same package name.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        context.startActivity(intent);
    }

    /* Twitter Application related implementation */

    public void logIn(final ConnectionCallback callback) {
        connect(callback);

    }

    /**
     * Each call builds a new client and runner, dropping any earlier session held by this
     * controller.
     */
    public void connect(final ConnectionCallback callback) {
        /*
         * Create the Twitter client
         */
        twitter = new Twitter(CONSUMER_KEY,
        CONSUMER_SECRET,R.drawable.btn_twitter_normal);

        /*
         * Create the runner for asynchronous requests
         */
        runner = new AsyncTwitterRunner(twitter);

        /*
         * Authorize the user
         */

        twitter.authorize(activity, new Handler(), new Twitter.DialogListener() {

            // Success is posted to the UI thread. The catch covers only the posting, not the
            // callback body, which runs later.
            @Override
            public void onComplete(final Bundle values) {

                try {
                    performSuccessCallback();
                } catch (Throwable e) {
                    performErrorCallback();
                }
            }

            @Override
            public void onTwitterError(final TwitterError e) {
               performErrorCallback();

            }

            @Override
            public void onError(final DialogError e) {
                performErrorCallback();

            }

            // A cancelled dialog is reported the same way as a failure.
            @Override
            public void onCancel() {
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



    public void disconnect() {

        try {
            // Any exception is swallowed, including the NullPointerException from calling this
            // before connect has created the client.
            twitter.logout(activity);

        } catch (Exception ex) {
            // do nothing
        }
    }

    public void post(final String message, final String file) {
        // Needs connect to have run, since runner is assigned only there.
        runner.post(message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * Nothing to do
         */
    }

    @Override
    public void onResume() {
        /*
         * Nothing to do
         */
    }

    @Override
    public void onPause() {
        /*
         * Nothing to do
         */
    }

    @Override
    public void onStart() {
        /*
         * Nothing to do
         */
    }

    @Override
    public void onStop() {
        /*
         * Nothing to do
         */
    }

    @Override
    public void onDestroy() {
        /*
         * Nothing to do
         */
    }

    public String getOauthToken() {
        // Returns an empty string, not null, before connect has created the client.
        return (twitter != null) ? twitter.getAccessToken() : "";
    }

    public String getOauthTokenSecret() {
        return  (twitter != null) ? twitter.getSecretToken() : "";
    }

    public long getId() {

        // This and the other profile getters need the client created by connect.
        return  twitter.getId();
    }

    public String getScreenName() {

        return  twitter.getScreenName();
    }

    public String getName() {

        return  twitter.getName();
    }

    public String getProfileImageUrl() {

       return  twitter.getProfileImageUrl();
    }


    public boolean isAuthorized() {
        // Both tokens must be non-empty, and TextUtils.isEmpty treats null and "" alike. Before
        // connect both getters return "", so this is false.
        return !TextUtils.isEmpty(getOauthToken()) && !TextUtils.isEmpty(getOauthTokenSecret());
    }

}
