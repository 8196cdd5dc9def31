/*
 * Makes the action bar's home button act as back, enabled only when the subclass says the page
 * allows it. The activity registers itself as page-change listener in onStart before
 * super.onStart(), and on each change sets the home button from canGoBackAtIndex and invalidates
 * the options menu.
 */
package com.dradelio.libdroid.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.widget.listener.OnPageChangedListener;

public abstract class ActionBarNavigationActivity extends NavigationActivity
implements OnPageChangedListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Return true if the current page allows the back navigation.
	 * @param currentPageIndex
	 */
	protected abstract boolean canGoBackAtIndex(final int currentPageIndex);
	
	@Override
	protected void onStart() {
		setOnPageChangedListener(this);
		
		super.onStart();
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean isHandled = false;
		
		switch (item.getItemId()) {
			// The home button triggers onBackPressed; every other item falls through to the
			// superclass.
			case android.R.id.home:
				onBackPressed();
				isHandled = true;
				break;	
		}
		
		if (isHandled) {
			return true;
		} else { 
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPageChanged(int oldPageIndex, PagePresenter newPagePresenter) {
		//enable or disable the navigation button if the current page can go back
		final ActionBar actionBar = getActionBar();
		
		boolean currentPageCanGoBack = canGoBackAtIndex(oldPageIndex);
		actionBar.setDisplayHomeAsUpEnabled(currentPageCanGoBack);
		actionBar.setHomeButtonEnabled(currentPageCanGoBack);
		
		// Invalidating makes the framework prepare the options menu again so it can follow the new
		// page.
		invalidateOptionsMenu();
	}
}
