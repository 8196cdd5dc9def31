package com.dradelio.ist.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.drawer.DrawerPresenter;
import com.dradelio.libdroid.activity.ActionBarNavigationActivity;
import com.dradelio.libdroid.presenter.PagePresenter;

/**
 * A page activity which has a drawer behind the current page.
 */
public class DrawerNavigationActivity extends ActionBarNavigationActivity
{
    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    private int contentLayoutId = R.layout.page_drawer_container;

    /**
     * Both fields are assigned in onCreate. Every other method here assumes onCreate has already
     * run.
     */
    private DrawerLayout layout;
    private ActionBarDrawerToggle toggle;

    private DrawerPresenter presenter;

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when the activity is starting. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // contentLayoutId is read only here, so a subclass must call setContentLayoutId before
        // super.onCreate. The layout must contain R.id.drawer_layout; otherwise the layout field
        // stays null and the first call on it fails.
        setContentView(contentLayoutId);

        // Create drawer presenter
        layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The presenter is built after setContentView so it receives the drawer view from the
        // inflated layout.
        presenter = new DrawerPresenter(this, layout);

        // Set a custom shadow that overlays the main content when the drawer opens
        layout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon
        toggle = new ActionBarDrawerToggle(this, layout, R.drawable.ic_drawer,
                R.string.navigationDrawer_openDrawer, R.string.navigationDrawer_closeDrawer)
        {
            //------------------------------------------------------------------
            // ActionBarDrawerToggle Methods
            //------------------------------------------------------------------

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view)
            {
                // Rebuild the options menu so it matches the closed drawer.
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                // Rebuild the options menu so it matches the open drawer.
                invalidateOptionsMenu();
            }
        };
        // The toggle has to receive drawer slide and state events to animate its indicator and to
        // get the two callbacks above.
        layout.setDrawerListener(toggle);
    }

    /**
     * Override onPostCreate to synchronize the toggle state after onRestoreInstanceState has
     * occurred.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // This runs after onRestoreInstanceState, so the indicator matches a drawer state restored
        // by the layout.
        toggle.syncState();
    }

    /** Pass any configuration change to the drawer toggle. */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The toggle keeps its own configuration-dependent state and is not told of changes
        // otherwise.
        toggle.onConfigurationChanged(newConfig);
    }

    /**
     * Called when current index is changed, current presenter may be null.
     * @param index index of the page in stack.
     * @param presenter current presenter or null.
     */
    @Override
    public void onPageChanged(int index, PagePresenter presenter)
    {
        super.onPageChanged(index, presenter);
        // The drawer is usable only on the first page of the stack (index 0). Any deeper page
        // hides the indicator and locks the drawer.
        setDrawerEnabled(index == 0);
    }

    /** Pass actionbar callback to drawer toggle. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle gets the item first. If it consumes the home item to open or close the
        // drawer, super never sees it.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private void setDrawerEnabled(boolean enabled)
    {
        toggle.setDrawerIndicatorEnabled(enabled);
        // LOCKED_CLOSED keeps the drawer shut and also blocks opening it with an edge swipe.
        layout.setDrawerLockMode((enabled) ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    //--------------------------------------------------------------------------
    // ActionBarNavigationActivity Methods
    //--------------------------------------------------------------------------

    /**
     * Determines if navigation behavior should be enabled when user presises "back" button.
     * @param index page index in the stack.
     * @return true if it is allowed to go back from this index.
     */
    @Override
    protected final boolean canGoBackAtIndex(int index)
    {
        // Back is allowed from every index. The method is final, so subclasses cannot change this.
        return true;
    }

    //--------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------

    /**
     * Sets custom layout id.
     * @param contentLayoutId custom layout id.
     */
    public void setContentLayoutId(int contentLayoutId)
    {
        // This only takes effect when called before onCreate; afterwards the content view is
        // already set.
        this.contentLayoutId = contentLayoutId;
    }
}
