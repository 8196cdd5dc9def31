/*
 * Builds a plain View that spans its parent's full width and has a fixed pixel height, set as both
 * the layout height and the minimum height, so it only occupies vertical space.
 */
package com.dradelio.libdroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty views that only take space.
 */
public final class Spacer {
    private Spacer() {
    }

    public static View createVerticalSpacer(Context context, int heightPx) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        view.setMinimumHeight(heightPx);
        return view;
    }
}
