/*
 * Callback that receives the View once it is attached to a window.
 */
package com.dradelio.libdroid.widget.listener;

import android.view.View;

public interface OnAttachedToWindowListener {
    void onAttachedToWindow(View view);
}
