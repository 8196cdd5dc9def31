package com.dradelio.libdroid.activity;

import android.content.Intent;

/**
 * A controller that wants the activity results of its host.
 */
public interface ActivityResultObserver
{
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
