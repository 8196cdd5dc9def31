/*
 * Hosts the player settings screens inside the drawer activity. A menu presenter's view sits in a
 * fixed frame, and the menu's selections pick which page is shown. onCreate picks the container
 * layout before the base class inflates it, attaches the controllers, then builds the four page
 * presenters and the menu. Each Delegate callback hands its prebuilt presenter to
 * showPlayerSettingsPage, which ignores a repeat of the current page, adds the first page chosen
 * and replaces the stack for later ones.
 */
package com.dradelio.ist.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.analytic.AnalyticController;
import com.dradelio.ist.controllers.menu.BatteryMenuOptionController;
import com.dradelio.ist.controllers.share.FacebookController;
import com.dradelio.ist.controllers.share.GooglePlusController;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.presenters.history.HistorySelectionPagePresenter;
import com.dradelio.ist.presenters.playersettings.PlayerSettingsMenuPresenter;
import com.dradelio.ist.presenters.playersettings.PlayerSettingsMyAccountPagePresenter;
import com.dradelio.ist.presenters.playersettings.PlayerSettingsSocialPagePresenter;
import com.dradelio.ist.presenters.playersettings.PlayerSettingsSquadPagePresenter;
import com.dradelio.libdroid.presenter.PagePresenter;

/**
 * Implements player settings, plus social functionality.
 */
public class PlayerSettingsActivity extends DrawerNavigationActivity implements PlayerSettingsMenuPresenter.Delegate
{
    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    private PlayerSettingsMenuPresenter menuPresenter;

    /**
     * Each page presenter is built once in onCreate and reused, so returning to a page shows the
     * same instance rather than a new one.
     */
    private PlayerSettingsMyAccountPagePresenter myAccountPagePresenter;
    private PlayerSettingsSocialPagePresenter socialPagePresenter;
    private PlayerSettingsSquadPagePresenter squadPagePresenter;
    private HistorySelectionPagePresenter historyPagePresenter;
    /**
     * Presenter last passed to showPlayerSettingsPage. It is null until the first menu selection,
     * and that null decides whether a page is added or replaces the stack.
     */
    private PagePresenter currentPagePresenter;


    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /** Called when activity is being created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // set format and layout
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Must come before super.onCreate, because DrawerNavigationActivity.onCreate passes
        // contentLayoutId to setContentView and then looks up R.id.drawer_layout. This layout
        // therefore has to hold that drawer as well as R.id.player_settings_menu.
        setContentLayoutId(R.layout.page_player_settings_container);
        super.onCreate(savedInstanceState);

        // attach controllers
        attachController(new AnalyticController(this));
        attachController(new GooglePlusController(this));
        attachController(new TwitterController(this));
        attachController(new FacebookController(this));
        attachController(new BatteryMenuOptionController(this));

        // create pages
        myAccountPagePresenter = new PlayerSettingsMyAccountPagePresenter(this);
        socialPagePresenter = new PlayerSettingsSocialPagePresenter(this);
        squadPagePresenter = new PlayerSettingsSquadPagePresenter(this);
        historyPagePresenter = new HistorySelectionPagePresenter(this);

        // The activity is both the context and the delegate, so menu selections come back through
        // the four Delegate methods below.
        menuPresenter = new PlayerSettingsMenuPresenter(this, this);

        // The menu view is placed by hand into this frame of the container layout; it is not
        // pushed as a page on the navigation stack.
        final FrameLayout frmPlayerSettingsMenu = (FrameLayout)findViewById(R.id.player_settings_menu);
        //noinspection ConstantConditions
        frmPlayerSettingsMenu.addView(menuPresenter.getView());
    }

    //--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------

    private void showPlayerSettingsPage(PagePresenter pagePresenter)
    {
        // Check if this is different page then currently show.
        if (pagePresenter != currentPagePresenter)
        {
            // set new page
            if (currentPagePresenter != null)
            {
                // Later selections replace the whole stack with the chosen page instead of pushing
                // it on top of the previous settings page.
                resetStackWithPage(pagePresenter);
            }
            else
            {
                // The first selection has no earlier settings page to replace, so the page is
                // simply added.
                addPage(pagePresenter);
            }
            currentPagePresenter = pagePresenter;
        }
    }

    //--------------------------------------------------------------------------
    // PlayerSettingsMenuPresenter.Delegate Methods
    //--------------------------------------------------------------------------

    /** Selected page is "Me". */
    @Override
    public void onMeSelected()
    {
        // Picking "Me" twice in a row leaves the second call as a no-op, because the presenter
        // equals currentPagePresenter.
        showPlayerSettingsPage(myAccountPagePresenter);
    }

    /** Selected page is "Social". */
    @Override
    public void onSocialSelected()
    {
        showPlayerSettingsPage(socialPagePresenter);
    }

    /** Selected page is "Squad". */
    @Override
    public void onSquadSelected()
    {
        showPlayerSettingsPage(squadPagePresenter);
    }

    /** Selected page is "History". */
    @Override
    public void onHistorySelected()
    {
        showPlayerSettingsPage(historyPagePresenter);
    }
}
