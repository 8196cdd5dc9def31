/*
 * Shows video instructions on the ready screen: a background image, a play button and a short
 * message, all chosen from the activity and workout in a ReadyContext. Drawables are found by name
 * at run time, built as "bg_" or "img_" plus the lowercased activity and workout names, so a
 * missing drawable leaves the layout's default. The video is looked up once in init and handed to
 * the Delegate when the button is tapped.
 */
package com.dradelio.ist.presenters.ready;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.model.video.VideoRepository;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ReadyVideoInstructionsPresenter extends Presenter implements View.OnClickListener {

	//--------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------
	
	private static final String TAG = ReadyVideoInstructionsPresenter.class.getSimpleName();
	
	
	//--------------------------------------------------------------
	// Interfaces
	//--------------------------------------------------------------
	
	public interface Delegate {
		/**
		 * Receives the video found for this context; the presenter never plays anything itself.
		 */
		void playVideo(Video video);
	}
	
	//--------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------
	
	private final ReadyContext ctx;
	
	@UiField
	private ImageView imgBackground;
	
	@UiField
	private FrameLayout frmButton;
	
	@UiField
	private TextView txtMessage;
	
	private final WorkoutType workoutType;
	
	private final Delegate delegate;
	
	private Video video;
	
	//--------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------
	
	public ReadyVideoInstructionsPresenter(ReadyContext ctx, Delegate delegate) {
		super(ctx.getContext(), R.layout.presenter_ready_video_instructions);
		this.ctx = ctx;
		this.workoutType = ctx.getWorkoutType();
		this.delegate = delegate;
		// init reads ctx and workoutType, so it must run after those fields are assigned.
		init();
	}

	//--------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------
	
	private void init() {
		int backgroundResId = getBackgroundResourceId();
		int buttonResId = getButtonResourceId();
		// The video is looked up only once here, so a later change in ctx does not change what is
		// passed to the delegate.
		video = VideoRepository.INSTANCE.lookup(ctx.getActivityType(), ctx.getLevelType(), ctx.getWorkoutType(), null, ctx.isSoloShooting());
		
		// getIdentifier gives 0 for a name with no drawable, and a null name also maps to 0, so
		// only a positive id is applied.
		if (backgroundResId > 0) {
			imgBackground.setImageResource(backgroundResId);
		}
		if (buttonResId > 0) {
			frmButton.setBackgroundResource(buttonResId);
		}
		frmButton.setOnClickListener(this);
		
		// Only Shooting gets the make-shots text; every other training type gets the dribble-fast
		// text.
		if (workoutType.getTrainingType() == TrainingType.Shooting) {
			txtMessage.setText(R.string.activityReady_workoutMakeShots);
		} else {
			txtMessage.setText(R.string.activityReady_workoutDribbleFast);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == frmButton) {
			onVideoButtonClicked();
		}
	}
	
	private void onVideoButtonClicked() {
		delegate.playVideo(video);
	}
	
	private String getBackgroundResourceName() {
		final String resName;
		String imageResourceName = getImageResourceName();
		
		if (imageResourceName != null) {
			
			resName = String.format("bg_%s", imageResourceName);
		}
		else {
			resName = null;
		}
		return resName;
	}
	
	private String getButtonResourceName() {
		final String resName;
		String imageResourceName = getImageResourceName();
		
		if (imageResourceName != null) {
			
			resName = String.format("img_%s", imageResourceName);
		}
		else {
			resName = null;
		}
		return resName;
	}
	
	/**
	 * Builds "<activity>_<workout>" from the lowercased enum names. For example, an activity named
	 * Alpha and a workout named Beta give "alpha_beta", which leads to "bg_alpha_beta" and
	 * "img_alpha_beta". If either type is null the result is null, and so are both derived names.
	 */
	private String getImageResourceName() {
		final String resName;
		
		final String activityString;
		final String workoutString;
		
		if (ctx.getActivityType() != null) {
			
			activityString = ctx.getActivityType().name().toLowerCase();
		}
		else {
			
			activityString = null;
		}
		if (ctx.getWorkoutType() != null) {
			
			workoutString = ctx.getWorkoutType().name().toLowerCase();
		}
		else {
			workoutString = null;
		}
		
		if (activityString != null && workoutString != null) {
			
			resName = String.format("%s_%s", activityString, workoutString);
		}
		else {
			resName = null;
		}
		return resName;
	}
	
	private int getBackgroundResourceId() {
		return getDrawableResourceId(getBackgroundResourceName());
	}
	
	private int getButtonResourceId() {
		return getDrawableResourceId(getButtonResourceName());
	}
	
	private int getDrawableResourceId(String resourceName) {
		Log.d(TAG, "resource_name: " + resourceName + " package_name:" + getContext().getPackageName());
		int resourceId;
		if (resourceName != null) {
			// Looks the name up under the drawable type in the app's own package.
			resourceId = getContext().getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
		}
		else {
			resourceId = 0;
		}
		return resourceId;
	}
}
