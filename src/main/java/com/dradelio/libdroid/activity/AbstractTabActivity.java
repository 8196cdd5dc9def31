/*
 * Carries the same controller plumbing as the plain activity base on top of TabActivity, plus
 * helpers that add tabs whose content is another activity started by an Intent. The four addTab
 * overloads funnel into one: a label resource id is resolved with getString, and a missing tag
 * defaults to the label followed by " Tab". Lifecycle calls, activity results and menu options go
 * to attached controllers in attach order, and the list is created lazily on the first attach.
 */
package com.dradelio.libdroid.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.dradelio.libdroid.controller.Controller;
import com.dradelio.libdroid.controller.MenuOptionController;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;

public abstract class AbstractTabActivity extends TabActivity
{
	private ArrayList<Controller> controllers;
	
	protected void addTab(final int labelId, final int drawableId, final Class<? extends Activity> c)
	{
		addTab(getString(labelId), drawableId, c);
	}
	
	protected void addTab(final String label, final int drawableId, final Class<? extends Activity> c)
	{
		// For example, the label "Home" gives the tag "Home Tab", so two tabs with the same label
		// get the same tag.
		final String tabTag = label + " Tab";
		this.addTab(label, drawableId, c, tabTag);
	}
	
	protected void addTab(final int labelId, final int drawableId, final Class<? extends Activity> c,
			final String tabTag)
	{
		addTab(getString(labelId), drawableId, c, tabTag);
	}
	
	protected void addTab(final String label, final int drawableId, final Class<? extends Activity> c,
			final String tabTag)
	{
		final TabHost tabHost = getTabHost();
		
		final TabHost.TabSpec tabSpech = tabHost.newTabSpec(tabTag);
		// The indicator shows both the label text and the drawable loaded from drawableId.
		tabSpech.setIndicator(label, getResources().getDrawable(drawableId));
		// Each tab hosts an activity of class c, launched with a new Intent built from this tab
		// activity.
		tabSpech.setContent(new Intent(this, c));
		tabHost.addTab(tabSpech);
	}
	
	@Override
	protected void onResume()
	{
		// Controllers hear resume after the platform has resumed, but hear start, pause, stop and
		// destroy before super runs.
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
			// Emptied after notification so the destroyed activity no longer references its
			// controllers.
			controllers.clear();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				// Only ActivityResultObserver controllers get the result, each of them for every
				// requestCode.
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
		// Rebuilt from empty on each prepare: controller options first, then the subclass's own
		// addMenuOptions.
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
		
		// False when no item is visible, which keeps an empty menu from opening.
		return menu.hasVisibleItems();
	}
	
	/**
	 * Override to add this activity's own options after those of the controllers.
	 */
	public void addMenuOptions(final Menu menu)
	{
		//default implementation does nothing
	}
	
	public Controller attachController(Controller pController)
	{
		// Every reader checks CollectionUtils.isEmpty first, so an activity that never attached
		// anything is handled.
		if (controllers == null) {
			controllers = new ArrayList<Controller>();
		}
		
		controllers.add(pController);
		
		return pController;
	}
	
	public void detachController(Controller pController)
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			// ArrayList.remove drops only the first equal entry, so a controller attached twice
			// stays attached once.
			controllers.remove(pController);
		}
	}
	
	public <T extends Controller> T getController(Class<T> pControllerClass)
	{
		if (!CollectionUtils.isEmpty(controllers)) {
			for (Controller controller: controllers) {
				// The first match in attach order is returned; null if none matches.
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
		if (view != null)
		{
			InputMethodManager inputManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public Activity getRootActivity() {
		return getRootActivity(this);
	}
	
	public static Activity getRootActivity(Activity activity) {
		Activity currentActivity = activity;
		
		while(currentActivity.getParent() != null) {
			currentActivity = currentActivity.getParent();
		}
		
		return currentActivity;
	}
	
	/**
	 * Returns null for a context that is not an Activity; otherwise climbs getParent to the
	 * topmost activity.
	 */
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
