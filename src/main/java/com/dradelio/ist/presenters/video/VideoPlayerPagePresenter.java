/*
 * Plays the video at the given path in a VideoView with a standard MediaController. Playback
 * starts in the constructor itself, and the completion listener finishes the parent activity once
 * the video ends.
 */
package com.dradelio.ist.presenters.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class VideoPlayerPagePresenter extends PagePresenter {
	@UiField
	private VideoView vVideo;

	public VideoPlayerPagePresenter(final Context ctx, final String path) {
		super(ctx, R.layout.page_video_play);

		vVideo.setVideoPath(path);
		vVideo.setMediaController(new MediaController(getContext()));
		vVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				finishParentActivity();
			}
		});
		vVideo.start();
	}
}
