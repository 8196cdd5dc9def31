/*
 * A diagnostic screen that opens on the diagnostic page. While the current page is a life-cycle
 * test page that reports it is testing, back is blocked and a toast is shown instead.
 */
package com.dradelio.ist.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Toast;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.presenters.diagnostic.DiagnosticPagePresenter;
import com.dradelio.ist.presenters.diagnostic.test.TestLifeCycleProgressPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.presenter.PagePresenter;

public class DiagnosticActivity extends ActionBarNavigationActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));

        setContentView(R.layout.page_container);

        addPage(new DiagnosticPagePresenter(this));
    }


    /**
     * Going back is refused only for the first page, at position 0.
     */
    @Override protected boolean canGoBackAtIndex(int position) {
        return (position > 0);
    }


    public static void show(final Context context) {
        context.startActivity(new Intent(context, DiagnosticActivity.class));
    }


    @Override public void onBackPressed() {
        final PagePresenter presenter = getCurrentPresenter();

        // Any other page, or a test page that is not testing, falls through to normal back
        // handling.
        if (presenter instanceof TestLifeCycleProgressPagePresenter) {
            final TestLifeCycleProgressPagePresenter firmwarePagePresenter = (TestLifeCycleProgressPagePresenter)presenter;

            if (firmwarePagePresenter.isTesting()) {
                // Back is consumed here, so the test keeps running on the current page.
                Toast.makeText(this, "Can not go back during the testing", Toast.LENGTH_LONG).show();
                return;
            }
        }

        super.onBackPressed();
    }

}
