/*
 * Holds one list section, made of item presenters with an optional header and footer presenter,
 * and exposes it to a ListView through BaseAdapter. Position 0 is the header when one is set, the
 * items follow, and the footer takes the last position; getItem(position, id) maps a position back
 * to an item, or to null. Every mutator calls notifyDataSetChanged, which is how an enclosing
 * CompositePresenterListAdapter learns of changes. Row views come from the presenters themselves,
 * not from recycled convertViews.
 */
package com.dradelio.libdroid.widget.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list section: an optional header, the items, an optional footer. Positions count the
 * header first. Every change notifies the observers.
 */
public class PresenterListAdapter<T extends ItemPresenter> extends BaseAdapter {
    // ===========================================================
    // Fields
    // ===========================================================

    private final ArrayList<T> items = new ArrayList<T>();
    private Presenter header;
    private Presenter footer;

    // ===========================================================
    // Content
    // ===========================================================

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Removes the items; header and footer stay.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * Returns the live field, not a copy; changes made through it do not call
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    public Presenter getHeader() {
        return header;
    }

    public void setHeader(Presenter header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public Presenter getFooter() {
        return footer;
    }

    public void setFooter(Presenter footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The item at the adapter position, or null for the header and footer.
     */
    public T getItem(int position, long id) {
        // Example: with a header, position 1 gives index 0, while position 0 gives -1 and returns
        // null; any index at or past items.size() also returns null, and that range covers the
        // footer.
        int index = position - (header != null ? 1 : 0);
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    // ===========================================================
    // BaseAdapter
    // ===========================================================

    @Override
    public int getCount() {
        // Example: a header, 3 items and a footer give 1 + 3 + 1 = 5.
        return (header != null ? 1 : 0) + items.size() + (footer != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return getItem(position, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views belong to their presenters, so the list must not recycle them.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        T item = getItem(position, position);
        // Header and footer rows map to null, so they are never enabled.
        return item != null && item.isItemClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (header != null && position == 0) {
            return header.getView();
        }
        T item = getItem(position, position);
        // After the header check, a null item means this is the footer position.
        if (item == null) {
            return footer.getView();
        }
        // indexOf returns the first match, so an item added twice is always given the index of its
        // first copy.
        return item.getView(items.indexOf(item), parent);
    }
}
