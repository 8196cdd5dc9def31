/*
 * Adapts ListView click and long-click callbacks for one PresenterListAdapter. Both callbacks
 * resolve the position through that adapter and pass only clickable items to the abstract
 * onSelection; header, footer and non-clickable rows are ignored.
 */
package com.dradelio.libdroid.widget.listview;

import android.view.View;
import android.widget.AdapterView;

import com.dradelio.libdroid.presenter.ItemPresenter;

/**
 * Reports a click on an item row of one section; positions are local to that section.
 */
public abstract class PresenterListClickListener<T extends ItemPresenter> {
    private final PresenterListAdapter<T> adapter;

    public PresenterListClickListener(PresenterListAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(position, id, view);
    }

    public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        select(position, id, view);
    }

    /**
     * The position must be this section adapter's own, counting its header; a position taken from
     * a composite list maps to an item of this section only when the two line up.
     */
    private void select(int position, long id, View view) {
        T item = adapter.getItem(position, id);
        if (item != null && item.isItemClickable()) {
            onSelection(item, view);
        }
    }

    public abstract void onSelection(T item, View view);
}
