/*
 * The entry screen for device validation. It shows the selection page inside a page container with
 * analytics attached and is started through show without expecting a result.
 */
package com.dradelio.ist.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorSelectionPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;

public class DeviceValidatorActivity extends ActionBarNavigationActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);

        attachController(new AnalyticController(this));

        setContentView(R.layout.page_container);

        addPage(new DeviceValidatorSelectionPagePresenter(this));
    }


    public static void show(Context context) {
        Intent intent = new Intent(context, DeviceValidatorActivity.class);
        context.startActivity(intent);
    }


    /**
     * Returns false for the first page at index 0 and true for every later page, so only pages
     * pushed after the selection page can be backed out of.
     */
    @Override protected boolean canGoBackAtIndex(int index) {
        return (index > 0);
    }

}
