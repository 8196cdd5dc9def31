/*
 * Callback that receives the new page index and that page's presenter.
 */
package com.dradelio.libdroid.widget.listener;

import com.dradelio.libdroid.presenter.PagePresenter;

public interface OnPageChangedListener {
    void onPageChanged(int pageIndex, PagePresenter newPagePresenter);
}
