/*
 * Shows SignInPagePresenter and acts as its delegate, turning a successful sign-in and an exit
 * request into activity results.
 */
package com.dradelio.ist.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.presenters.signin.SignInPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;

public class SignInActivity extends ActionBarNavigationActivity implements SignInPagePresenter.Delegate {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_container);
        attachController(new AnalyticController(this));

        addPage(new SignInPagePresenter(this, this));
    }

    @Override
    protected boolean canGoBackAtIndex(int index) {
        return true;
    }

    @Override
    public void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public static void show(Context from) {
        from.startActivity(new Intent(from, SignInActivity.class));
    }

    @Override
    public void onSignInSuccess() {
        setResult(RESULT_OK);
    }
}
