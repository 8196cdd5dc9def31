package com.dradelio.libdroid.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a PresenterListAdapter. The row view is inflated once and handed to initView each
 * time the list shows the row; rows find their views by tag.
 */
public abstract class ItemPresenter {
    private final Context context;
    private final int layoutId;
    private View view;
    private int position;

    public ItemPresenter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void initView(View view);

    public boolean isItemClickable() {
        return true;
    }

    /**
     * Index of the row among the items of its adapter, as of the last time it was shown.
     */
    public int getPosition() {
        return position;
    }

    public View getView(int position, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        this.position = position;
        initView(view);
        return view;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
