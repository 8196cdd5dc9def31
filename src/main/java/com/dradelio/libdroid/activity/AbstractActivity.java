/*
 * Gives an Activity a list of attached controllers, forwarding each lifecycle callback and
 * activity result to them in attach order and gathering their menu options into the options menu.
 * The list is created lazily on the first attach, so every forwarding method accepts a list that
 * was never created. Controllers must not attach or detach from inside a forwarded callback, since
 * the for-each loops over the ArrayList would then throw ConcurrentModificationException.
 */
package com.dradelio.libdroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.controller.MenuOptionController;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;

public abstract class AbstractActivity extends Activity
{
	private ArrayList<Controller> controllers;
	
	@Override
	protected void onResume()
	{
		// Resume reaches controllers after super, whereas start, pause, stop and destroy reach
		// them before super runs.
		super.onResume();
		
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				controller.onResume();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				controller.onPause();
			}
		}
		
		super.onPause();
	}
	
	@Override
	protected void onStart()
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				controller.onStart();
			}
		}
		
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				controller.onStop();
			}
		}
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				controller.onDestroy();
			}
			// Emptied after the last notification so destroyed controllers are no longer held or
			// notified again.
			controllers.clear();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				// Only controllers implementing ActivityResultObserver receive the result, each of
				// them for every requestCode.
				if (controller instanceof ActivityResultObserver) {
					ActivityResultObserver observer = (ActivityResultObserver)controller;
					observer.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Cleared on every prepare so options are rebuilt rather than piling up; controllers add
		// theirs first, then this activity's addMenuOptions, and the method is final so that order
		// holds.
		menu.clear();
		
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				if (controller instanceof MenuOptionController) {
					MenuOptionController menuOptionController = (MenuOptionController)controller;
					menuOptionController.addMenuOptions(menu);
				}
			}
		}
		
		addMenuOptions(menu);
		
		// Returning false when no item is visible keeps an empty menu from being shown.
		return menu.hasVisibleItems();
	}
	
	public void addMenuOptions(final Menu menu)
	{
		//default implementation does nothing
	}
	
	/**
	 * Returns its argument so a caller can attach and keep the reference in one expression; a
	 * controller attached twice is notified twice.
	 */
	public Controller attachController(Controller pController)
	{
		if (controllers == null) {
			controllers = new ArrayList<Controller>();
		}
		
		controllers.add(pController);
		
		return pController;
	}
	
	public void detachController(Controller pController)
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			controllers.remove(pController);
		}
	}
	
	public <T extends Controller> T getController(Class<T> pControllerClass)
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				// The first attached controller of the requested type wins; null when none matches
				// or nothing was attached.
				if (pControllerClass.isInstance(controller))
					return pControllerClass.cast(controller);
			}
		}
		
		return null;
	}
	
	public void hideKeyboard()
	{
		//only when some view has focus:
		View view = this.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the call does nothing.
		if (view != null)
		{
			InputMethodManager inputManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public Activity getRootActivity() {
		return getRootActivity(this);
	}
	
	/**
	 * Climbs getParent until an activity with no parent is reached; an activity without a parent
	 * returns itself.
	 */
	public static Activity getRootActivity(Activity activity) {
		Activity currentActivity = activity;
		
		while(currentActivity.getParent() != null) {
			currentActivity = currentActivity.getParent();
		}
		
		return currentActivity;
	}
	
	public static Activity getRootActivity(Context context) {
		if (!(context instanceof Activity)) {
			return null;
		}
		
		Activity currentActivity = (Activity)context;
		
		while(currentActivity.getParent() != null) {
			currentActivity = currentActivity.getParent();
		}
		
		return currentActivity;
	}
}
