/*
 * Hands all list work to a ListViewController wrapped around the view whose id is
 * android.R.id.list. The controller is built after the superclass has set up the view. With the
 * layout constructor, @UiField binding has also run by then.
 */
package com.dradelio.libdroid.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dradelio.libdroid.widget.listview.ListViewController;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

/**
 * A page whose view holds a ListView with the id android.R.id.list, filled by sections.
 */
public class ListPresenter extends PagePresenter {
    private final ListViewController listViewController;

    public ListPresenter(Context context, int layoutId) {
        super(context, layoutId);
        // findViewById reads the view stored by the super constructor, so this must follow super;
        // a layout without that id passes null to the controller.
        listViewController = new ListViewController(findViewById(android.R.id.list));
    }

    public ListPresenter(View view) {
        super(view);
        listViewController = new ListViewController(findViewById(android.R.id.list));
    }

    public ListView getListView() {
        // The list view comes from the controller's getLstView, not from a fresh lookup.
        return listViewController.getLstView();
    }

    /**
     * Sections show in the order they are added.
     */
    public <T extends ItemPresenter> void addSection(PresenterListAdapter<T> section) {
        listViewController.addSection(section);
    }

    public <T extends ItemPresenter> void addSection(PresenterListAdapter<T> section, PresenterListClickListener<T> listener) {
        // Each section can have its own click listener, typed to that section's item presenter.
        listViewController.addSection(section, listener);
    }

    /**
     * Forwards to the controller; call it after section contents change so the list reflects them.
     */
    public void refreshSections() {
        listViewController.refreshSections();
    }
}
