package com.dradelio.ist.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.presenters.history.HistorySelectionPagePresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;

/**
 * Displays history of trainings and supplementary information about them.
 */
public class HistoryActivity extends ActionBarNavigationActivity
{
    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when history activity has been created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window format is set before super.onCreate creates the content.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);

        // create page with history selection
        setContentView(R.layout.page_container);
        // The selection page is the first page in the stack (index 0).
        addPage(new HistorySelectionPagePresenter(this));

        // attach controllers
        attachController(new AnalyticController(this));
        attachController(new BatteryMenuOptionController(this));
    }

    /**
     * Allows history activity to to be returned to page above it.
     */
    @Override
    protected boolean canGoBackAtIndex(int index)
    {
        // Back is allowed from every page, including the first, so back there leaves the activity.
        return true;
    }

    /**
     * Starts history activity.
     * @param context any context
     */
    static public void show(Context context)
    {
        // open history activity
        context.startActivity(new Intent(context, HistoryActivity.class));
    }
}
