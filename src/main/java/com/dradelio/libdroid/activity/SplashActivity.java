/*
 * Shows a splash screen for a fixed time and then opens another activity. onCreate schedules the
 * switch on a handler and onDestroy cancels it. Subclasses choose the target and may change the
 * delay.
 */
package com.dradelio.libdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows its content view for getSplashTime() ms, then starts getActivityToShow() and finishes.
 */
public abstract class SplashActivity extends AbstractActivity
{
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashActivity.this, getActivityToShow()));
				finish();
			}
		}, getSplashTime());
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops the pending switch, so leaving the splash early does not open the next activity
		// later.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Splash duration in milliseconds.
	 */
	protected int getSplashTime()
	{
		return 2000;
	}
	
	protected abstract Class<? extends Activity> getActivityToShow();
}
