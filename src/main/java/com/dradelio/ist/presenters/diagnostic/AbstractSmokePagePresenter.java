/*
 * Base page for smoke screens, using page_smoke as its default layout. It gives subclasses a long
 * toast and a way to run code after a delay on a shared Handler.
 */
package com.dradelio.ist.presenters.diagnostic;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.PagePresenter;

public abstract class AbstractSmokePagePresenter extends PagePresenter {
    
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the page,
     * so posted runnables run on that thread.
     */
    private final Handler handler = new Handler();
    
    public AbstractSmokePagePresenter(final Context context) {
        super(context, R.layout.page_smoke);
    }
    
    public AbstractSmokePagePresenter(final Context context, final int pageLayout) {
        super(context, pageLayout);
    }
    
    public void toast(final String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
    
    public void postDelayed(final Runnable runnable, final long msDelay) {
        this.handler.postDelayed(runnable, msDelay);
    }
}
