package com.dradelio.libdroid.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * Wraps one view. Built from a layout, it binds every @UiField field (of its class and the
 * superclasses up to Presenter) to the view tagged with the field's name, before the subclass
 * constructor body runs. Fields without such a view are left alone.
 */
public class Presenter {
    // ===========================================================
    // Fields
    // ===========================================================

    private final Context context;
    private final View view;

    // ===========================================================
    // Constructors
    // ===========================================================

    public Presenter(Context context, int layoutId) {
        this.context = context;
        this.view = inflate(context, layoutId);
        bindUiFields();
    }

    public Presenter(View view) {
        this.context = view.getContext();
        this.view = view;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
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

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public View findViewWithTag(String tag) {
        return view.findViewWithTag(tag);
    }

    public View createView(int layoutId) {
        return inflate(context, layoutId);
    }

    /**
     * Inflated against a throwaway parent, so the root keeps the layout params of its layout.
     */
    private static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    private void bindUiFields() {
        for (Class<?> c = getClass(); c != null && c != Presenter.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(UiField.class) || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                View child = view.findViewWithTag(field.getName());
                if (field.getType().isInstance(child)) {
                    try {
                        field.setAccessible(true);
                        field.set(this, child);
                    } catch (IllegalAccessException e) {
                        // left unbound
                    }
                }
            }
        }
    }
}
