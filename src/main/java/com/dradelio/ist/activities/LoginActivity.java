/*
 * Builds the login screen. After the base onCreate it sets the page_container layout, attaches an
 * analytic controller and the two share controllers, then adds the login page as the root page.
 * The layout is set before anything else so the page has its views to attach to.
 */
package com.dradelio.ist.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.share.GooglePlusController;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.presenters.login.LoginPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;

/**
 * Hosts the login page. The Google+ and Twitter controllers are attached here because the page
 * looks them up with getController.
 */
public class LoginActivity extends ActionBarNavigationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_container);
        attachController(new AnalyticController(this));
        attachController(new GooglePlusController(this));
        attachController(new TwitterController(this));

        addPage(new LoginPagePresenter(this));
    }

    @Override
    protected boolean canGoBackAtIndex(int index) {
        // Only index 0, the login page, refuses back; for example, index 0 gives false and index 1
        // gives true.
        return index > 0;
    }

    public static void show(Context from) {
        // Starts the activity from the given context and passes no extras.
        from.startActivity(new Intent(from, LoginActivity.class));
    }
}
