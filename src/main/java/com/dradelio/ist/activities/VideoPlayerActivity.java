/*
 * Plays the video whose file path comes in the path extra, full screen with the action bar hidden.
 * Without that extra no page is added. Back closes the activity directly.
 */
package com.dradelio.ist.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.presenters.video.VideoPlayerPagePresenter;
import com.dradelio.libdroid.activity.NavigationActivity;

public class VideoPlayerActivity extends NavigationActivity {

    public static final String EXTRA_PATH = "path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);
        attachController(new AnalyticController(this));
        setContentView(R.layout.page_container);

        // Hidden after setContentView so playback fills the screen.
        getActionBar().hide();

        if (getIntent().hasExtra(EXTRA_PATH)) {
            addPage(new VideoPlayerPagePresenter(this, getIntent().getStringExtra(EXTRA_PATH)));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
