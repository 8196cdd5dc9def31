/*
 * Joins several PresenterListAdapter sections, in the order they were added, into one ListView
 * adapter. Each BaseAdapter call walks the sections and subtracts each section's count from the
 * position until the position falls inside one section, then hands the call to that section. One
 * shared DataSetObserver is registered on each section as it is added and removed when it leaves,
 * so any change inside a section re-notifies this adapter's own observers.
 */
package com.dradelio.libdroid.widget.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradelio.libdroid.presenter.ItemPresenter;

import java.util.ArrayList;

/**
 * The sections of a list, one after the other. A change in a section refreshes the whole list.
 */
public class CompositePresenterListAdapter extends BaseAdapter {
    // ===========================================================
    // Fields
    // ===========================================================

    private final ArrayList<PresenterListAdapter<?>> sections = new ArrayList<PresenterListAdapter<?>>();

    /**
     * A single instance serves all sections, so the same object can later be unregistered from
     * each of them.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    // ===========================================================
    // Sections
    // ===========================================================

    public <T extends ItemPresenter> void addSection(PresenterListAdapter<T> section) {
        sections.add(section);
        section.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public <T extends ItemPresenter> void removeSection(PresenterListAdapter<T> section) {
        // Unregister only when the section was really present, because DataSetObservable throws
        // when asked to remove an observer it never registered.
        if (sections.remove(section)) {
            section.unregisterDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    public void removeAllSections() {
        // Observers are detached before the list is cleared, because afterwards the sections can
        // no longer be reached.
        for (PresenterListAdapter<?> section : sections) {
            section.unregisterDataSetObserver(observer);
        }
        sections.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Number of items in all sections, headers and footers not counted.
     */
    public int getItemCount() {
        int count = 0;
        for (PresenterListAdapter<?> section : sections) {
            count += section.getItems().size();
        }
        return count;
    }

    public boolean hasItems() {
        return getItemCount() > 0;
    }

    /**
     * No section loads rows in the background, so this is always false.
     */
    public boolean isLoading() {
        return false;
    }

    // ===========================================================
    // BaseAdapter
    // ===========================================================

    @Override
    public int getCount() {
        int count = 0;
        for (PresenterListAdapter<?> section : sections) {
            count += section.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example: with sections of counts 3 and 4, position 5 is not below 3, so it becomes 2 and
        // returns item 2 of the second section; a position past every section returns null.
        for (PresenterListAdapter<?> section : sections) {
            if (position < section.getCount()) {
                return section.getItem(position);
            }
            position -= section.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // IDs are simply the global position, so they shift when rows earlier in the list are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Views are never recycled across sections; getView below also passes null instead of
        // convertView.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Same walk as getItem; positions beyond the last section are disabled.
        for (PresenterListAdapter<?> section : sections) {
            if (position < section.getCount()) {
                return section.isEnabled(position);
            }
            position -= section.getCount();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (PresenterListAdapter<?> section : sections) {
            if (position < section.getCount()) {
                return section.getView(position, null, parent);
            }
            position -= section.getCount();
        }
        return null;
    }
}
