/*
 * Shows the ready-to-start screen: the player's name and round picture bouncing in a loop, the
 * ball's name, and a start prompt lit by a sweeping glow. The prompt switches to a disconnected
 * message while no ball is connected. The constructor registers for device connect and disconnect
 * events, sets the text for the current connection state and starts both animations; handle
 * re-runs the same check on each event. onFinish must be called when the screen goes away, since
 * it is the only place that unregisters from the event bus and stops the endlessly repeating
 * shader animator.
 */
package com.dradelio.ist.presenters.ready;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadyToStartPresenter extends Presenter implements EventHandler {
	
	//--------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------
	
	private static final long BALL_BOUNCE_DURATION = 2000;
	
	//--------------------------------------------------------------
	// Properties
	//--------------------------------------------------------------
	
	private final List<Shader> shaders = new ArrayList<Shader>();
	
	/**
	 * Set to -1 so the first call to setShaderIndex always applies.
	 */
	private int currentShaderIndex;
	
	private ObjectAnimator shaderAnimator;
	
	@UiField
	private ImageView imgPlayerPicture;

	@UiField
	private FrameLayout frmPlayerPicture;
	
	@UiField
	private TextView txtPlayerName;
	
	@UiField
	private TextView txtToStart;
	
	@UiField
	private TextView txtBall;
	
	@UiField
	private ImageView imgBallIconGrey;
	
	private String toStartMessage;
	
	//--------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------

	public ReadyToStartPresenter(Context context) {
		super(context, R.layout.presenter_ready_to_start);
		
		if (DeviceFacade.getCurrentDevice() != null) {
			txtBall.setText(getString(R.string.activityReady_ball, DeviceFacade.getCurrentDevice().getDisplayName()));
		}
		// Registering before the first check leaves no gap in which a connection change could go
		// unnoticed.
		registerEvents();
		// toStartMessage is still null here, so while connected the prompt has no message until
		// setToStartMessage is called.
		checkBallConnection();
		initPlayerPictureAnimation();
		initToStartTextAnimation();
	}
	
	
	//--------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------
	
	private void initToStartTextAnimation() {
		// Generate the shaders.
		for (int i = 0; i < 20; i++) {
			// i / 19f spreads the centres evenly from 0 to 1, so i = 0 puts the glow at the left
			// screen edge and i = 19 at the right.
			shaders.add(createShader(txtToStart, i / 19f));
		}
		
		// No shader applied yet.
		currentShaderIndex = -1;
		
		// Animate the shader for the to-start text.
		shaderAnimator = ObjectAnimator.ofInt(this, "shaderIndex", 0, shaders.size());
		shaderAnimator.setInterpolator(new LinearInterpolator());
		shaderAnimator.setDuration(1500);
		shaderAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		shaderAnimator.setRepeatMode(ObjectAnimator.RESTART);
		shaderAnimator.start();
	}
	
	public void setShaderIndex(int index) {
		if (index != currentShaderIndex && index >= 0 && index < shaders.size()) {
			txtToStart.getPaint().setShader(shaders.get(index));
			txtToStart.invalidate();
			currentShaderIndex = index;
		}
	}
	
	private Shader createShader(TextView txt, float pos) {
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		int textColor = getContext().getResources().getColor(R.color.textBrightGrey);
		// MIRROR tiling repeats the grey-to-white fade beyond the half-screen radius, and the glow
		// is centred on the top edge.
		return new RadialGradient(width * pos, 0, width / 2, textColor, Color.WHITE, Shader.TileMode.MIRROR);
	}
	
	private void initPlayerPictureAnimation() {
		// Moves the picture frame up by at most half its parent's height; BallInterpolator sets
		// how far along that path it is.
		Animation a = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.ABSOLUTE, 0, 
				TranslateAnimation.RELATIVE_TO_PARENT, 0, 
				TranslateAnimation.RELATIVE_TO_PARENT, -0.5f);

		a.setRepeatCount(Animation.INFINITE);
		a.setDuration(BALL_BOUNCE_DURATION);
		a.setInterpolator(new BallInterpolator());
		
		frmPlayerPicture.startAnimation(a);
	}
	
	public void setPlayerName(String name) {
		txtPlayerName.setText(name);
	}
	
	public void setPlayerPicture(String url) {
		loadPlayerPicture(url);
	}
	
	public void setToStartMessage(String message) {
		toStartMessage = message;
		checkBallConnection();
	}
	
	private void loadPlayerPicture(String url) {
		if (!StringUtils.isEmpty(url)) {
			AsyncImageLoader.load(url, imgPlayerPicture, new AsyncImageLoader.Visitor() {

				@Override
				public Bitmap visit(Bitmap src) {
					
					final Bitmap dst;
					// A loaded picture is rounded with one drawable and its source is recycled,
					// since only the rounded copy is returned. With no bitmap, a placeholder
					// decoded from resources is rounded with a different drawable instead.
					if (src != null) {
						dst = BitmapVisitor.createRoundedBitmap(ReadyToStartPresenter.this.getContext(), src, R.drawable.img_headtohead_circle_player);
						src.recycle();
					}
					else {
						src = BitmapFactory.decodeResource(ReadyToStartPresenter.this.getResources(), R.drawable.img_headtohead_circle_player);
						dst = BitmapVisitor.createRoundedBitmap(ReadyToStartPresenter.this.getContext(), src, R.drawable.img_headstart_player);
					}
					return dst;
				}

				@Override
				public void postVisit() {
				}
			});
		}
	}
	
	private void checkBallConnection() {
		if (DeviceFacade.isConnected()) {
			imgBallIconGrey.setVisibility(View.GONE);
			txtToStart.setText(toStartMessage);
		}
		else {
			imgBallIconGrey.setVisibility(View.VISIBLE);
			txtToStart.setText(getString(R.string.activityReady_ballDisconected));
		}
	}
	
	//--------------------------------------------------------------
	// Implementation EventHandler
	//--------------------------------------------------------------
	
	@Override
	public void handle(Event event) {
		// Both registered events end up here; the event itself is not inspected, and the
		// connection state is read again.
		checkBallConnection();
	}
	
	//--------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------

	private void registerEvents() {
		EventBus.registerEventHandler("event_device_connected", this);
		EventBus.registerEventHandler("event_device_disconnected", this);
	}
	
	public void onFinish() {
		EventBus.unregisterEventHandler(this);
		shaderAnimator.cancel();
	}
	
	
	//--------------------------------------------------------------
	// Implementation Interpolator
	//--------------------------------------------------------------
	
	private class BallInterpolator implements Interpolator {
		
		private static final float JUMP_PHASE = 0.1f;
		private static final float PAUSE_PHASE = 0.3f;
		
		private final BounceInterpolator bounceInterpolator = new BounceInterpolator();
		private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
		
		//--------------------------------------------------------------
		// Implementation Interpolator
		//--------------------------------------------------------------

		@Override
		public float getInterpolation(float in) {
			// Over the 2000 ms cycle, the first 10% (200 ms) rises with deceleration and the next
			// 60% (1200 ms) falls back along the inverted bounce curve. The last 30% (600 ms)
			// rests at 0. For example, in = 0.4 gives 1 - bounce(0.5).
			if (in < JUMP_PHASE) {
				return decelerateInterpolator.getInterpolation(in / JUMP_PHASE);
			} else if (in < (1 - PAUSE_PHASE)) {
				return 1 - bounceInterpolator.getInterpolation((in - JUMP_PHASE) / (1 - JUMP_PHASE - PAUSE_PHASE));
			} else {
				return 0;
			}
		}
	}
}
