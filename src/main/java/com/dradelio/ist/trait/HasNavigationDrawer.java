/*
 * Declares showing a given page presenter and removing the current page.
 */
package com.dradelio.ist.trait;

import com.dradelio.libdroid.presenter.PagePresenter;

public interface HasNavigationDrawer {
	public void showPage(PagePresenter pagePresenter);
	public void removeCurrentPage();
}
