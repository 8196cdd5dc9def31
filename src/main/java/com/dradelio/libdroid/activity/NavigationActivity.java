package com.dradelio.libdroid.activity;

import android.content.Intent;
import android.view.Menu;

import com.dradelio.libdroid.R;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.widget.NavigationController;
import com.dradelio.libdroid.widget.listener.OnPageChangedListener;

/**
 * Activity showing a stack of pages. Subclasses set a content view holding R.id.pageContainer
 * after super.onCreate and then add pages; pages added before the first onStart show once it
 * runs. Back goes to the previous page and exits at the root.
 */
public abstract class NavigationActivity extends AbstractActivity
{
	// ===========================================================
	// Fields
	// ===========================================================
	
	private NavigationController navigationController;
	private boolean started;
	
	// ===========================================================
	// Lifecycle
	// ===========================================================
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (!started) {
			started = true;
			if (navigationController != null) {
				navigationController.showPage(0);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if (!showPreviousPage()) {
			exit();
		}
	}
	
	/**
	 * Called when back is pressed on the root page.
	 */
	public void exit()
	{
		finish();
	}
	
	@Override
	public void finish()
	{
		if (navigationController != null) {
			navigationController.aboutToExit();
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		PagePresenter page = navigationController != null ? navigationController.getCurrentPresenter() : null;
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void addMenuOptions(final Menu menu)
	{
		PagePresenter page = navigationController != null ? navigationController.getCurrentPresenter() : null;
		if (page != null) {
			page.addMenuOptions(menu);
		}
	}
	
	// ===========================================================
	// Pages
	// ===========================================================
	
	/**
	 * Built on first use, from the container of the content view set by then.
	 */
	private NavigationController getNavigationController()
	{
		if (navigationController == null) {
			navigationController = new NavigationController(findViewById(R.id.pageContainer));
		}
		return navigationController;
	}
	
	/**
	 * Adds the page on top of the stack without showing it.
	 */
	public <T extends PagePresenter> T addPage(T page)
	{
		getNavigationController().addPage(page);
		return page;
	}
	
	public void pushPage(PagePresenter page)
	{
		getNavigationController().pushPage(page);
	}
	
	public void showPage(int index)
	{
		getNavigationController().showPage(index);
	}
	
	/**
	 * Returns false when already on the root page.
	 */
	public boolean showPreviousPage()
	{
		return getNavigationController().back();
	}
	
	public void popToRootAnimated()
	{
		getNavigationController().showPageAnimated(0);
	}
	
	public void resetStackWithPage(PagePresenter page)
	{
		getNavigationController().resetStackWithPage(page);
	}
	
	public void resetStackWithPageAnimated(PagePresenter page)
	{
		getNavigationController().resetStackWithPageAnimated(page);
	}
	
	public int getCurrentPage()
	{
		return getNavigationController().getCurrentPage();
	}
	
	public PagePresenter getCurrentPresenter()
	{
		return getNavigationController().getCurrentPresenter();
	}
	
	public void setOnPageChangedListener(OnPageChangedListener listener)
	{
		getNavigationController().setOnPageChangedListener(listener);
	}
}
