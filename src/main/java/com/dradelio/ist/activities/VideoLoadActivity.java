/*
 * Shows a loading screen for one video passed as etag and url extras. show writes both extras only
 * for a non-null video. onCreate rebuilds a Video only when both are present, otherwise the
 * presenter receives null. When a result with PLAY_VIDEO_REQUEST_CODE arrives, the activity closes
 * itself.
 */
package com.dradelio.ist.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.presenters.video.VideoLoadingScreenPagePresenter;
import com.dradelio.libdroid.activity.NavigationActivity;

public class VideoLoadActivity extends NavigationActivity {

    private static final String EXTRA_ETAG = "etag";
    private static final String EXTRA_URL = "url";

    /**
     * Used by show and checked in ReadyActivity.onActivityResult to fire the video-stopped event.
     */
    public static final int REQUEST_CODE_LOAD_VIDEO = 47484949;
    /**
     * A result arriving with this code makes onActivityResult finish the activity.
     */
    public static final int PLAY_VIDEO_REQUEST_CODE = 47484950;

    private Video video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);
        attachController(new AnalyticController(this));
        setContentView(R.layout.page_container);

        // Both extras are required. If either is missing, video stays null.
        if (getIntent().hasExtra(EXTRA_ETAG) && getIntent().hasExtra(EXTRA_URL)) {
            video = new Video();
            video.setEtag(getIntent().getStringExtra(EXTRA_ETAG));
            video.setUrl(getIntent().getStringExtra(EXTRA_URL));
        }

        addPage(new VideoLoadingScreenPagePresenter(this, video));
    }

    public static void show(Activity from, Video video) {
        Intent intent = new Intent(from, VideoLoadActivity.class);
        if (video != null) {
            intent.putExtra(EXTRA_ETAG, video.getEtag());
            intent.putExtra(EXTRA_URL, video.getUrl());
        }
        from.startActivityForResult(intent, REQUEST_CODE_LOAD_VIDEO);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity at once instead of calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLAY_VIDEO_REQUEST_CODE) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
