/*
 * Shows a spinning loading icon while the given video's file is fetched through VideoMgr, then
 * opens VideoPlayerActivity with that file's path. Fetching starts in onShow, and the returned job
 * is kept in a field so aboutToLeave can cancel it if the page is left before the file is ready. A
 * rejected or failed fetch shows a blocking dialog whose message depends on NetworkMgr.isUp. The
 * dialog's OK button, the cancel text and a null video each finish the parent activity.
 */
package com.dradelio.ist.presenters.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.VideoPlayerActivity;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.video.VideoMgr;
import com.dradelio.libdroid.network.NetworkMgr;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.io.File;

public class VideoLoadingScreenPagePresenter extends PagePresenter {
	@UiField
	private ImageView imgLoading;
	@UiField
	private TextView txtCancel;

	private final Video video;
	private VideoMgr.VideoRetrieveJob job = null;

	public VideoLoadingScreenPagePresenter(final Context ctx, final Video video) {
		super(ctx, R.layout.page_video_load);
		this.video = video;

		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finishParentActivity();
			}
		});

		animateIcon();
	}

	private void animateIcon() {
		// Turns from 0 to 360 degrees about the image's own center, with pivot 0.5 relative to
		// itself on both axes.
		final Animation an = new RotateAnimation(0, +360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		an.setDuration(1200);
		// A repeat count of -1 repeats without end, and with the linear interpolator each 1200 ms
		// turn runs at a steady speed.
		an.setRepeatCount(-1);
		an.setInterpolator(new LinearInterpolator());

		imgLoading.setAnimation(an);
		imgLoading.getAnimation().startNow();
	}

	@Override
	public void aboutToLeave() {
		// job is null before onShow and again after ready clears it, so only a retrieval still in
		// progress is cancelled.
		if (job != null) {
			job.cancel();
		}

		super.aboutToLeave();
	}

	@Override
	public void onShow() {
		playVideo();

		super.onShow();
	}

	private void playVideo() {
		if (video != null) {
			job = VideoMgr.getVideoFile(video, new VideoMgr.Callback() {
				@Override
				public void downloadStarted() {
				}

				@Override
				public void downloadRejected() {
					if (NetworkMgr.isUp()) {
						showErrorDialog(R.string.activityVideo_errorRejected);
					} else {
						showErrorDialog(R.string.activityVideo_errorNoConnectivity);
					}
				}

				@Override
				public void downloadProgress(final int p) {
				}

				@Override
				public void downloadFailed() {
					if (NetworkMgr.isUp()) {
						showErrorDialog(R.string.activityVideo_errorFailed);
					} else {
						showErrorDialog(R.string.activityVideo_errorNoConnectivity);
					}
				}

				@Override
				public void ready(final File file) {
					final Intent intent = new Intent(getContext(),
							VideoPlayerActivity.class);
					// Grants read permission to every user, not only the owner, before the path is
					// passed on under the "path" extra.
					file.setReadable(true, false);
					intent.putExtra("path", file.getPath());
					startActivityForResult(intent, 47484950);
					// Clearing the job keeps a later aboutToLeave from cancelling a retrieval that
					// has already finished.
					job = null;
				}
			});
		} else {
			finishParentActivity();
		}
	}

	private void showErrorDialog(final int msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Not cancelable, so the OK button, which finishes the activity, is the only way out.
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				finishParentActivity();
			}
		});

		// Any exception from show is swallowed, so no dialog appears and the page stays as it is.
		try {
			builder.show();
		} catch (final Exception e1) {
		}
	}
}
