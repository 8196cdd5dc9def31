/*
 * Builds the app's navigation drawer as one list section of seven DrawerItemPresenter rows, one
 * for each top-level activity. The constructor creates the rows, adds them to the section adapter
 * in display order, and attaches a click listener that forwards each selection to onItemSelected.
 * That method replaces the hosting activity with the chosen one unless it is already showing, then
 * closes the drawer.
 */
package com.dradelio.ist.presenters.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.BallSettingsActivity;
import com.dradelio.ist.activities.ChallengeActivity;
import com.dradelio.ist.activities.CompeteActivity;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.activities.PlayerSettingsActivity;
import com.dradelio.ist.activities.QuickTrainingActivity;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class DrawerPresenter
extends ListPresenter
{
    /**
     * Kept so that a selection can close the drawer after navigating.
     */
    private final DrawerLayout                   layout;
    private final DrawerItemPresenter            itemDashboard;
    private final DrawerItemPresenter            itemWorkout;
    private final DrawerItemPresenter            itemHeadToHead;
    private final DrawerItemPresenter            itemSkillTraining;
    private final DrawerItemPresenter            itemSocialChallenge;
    private final DrawerItemPresenter            itemPlayerSettings;
    private final DrawerItemPresenter            itemBallSettings;
    /**
     * Adapter for the single menu section; the order of the add calls in the constructor is the
     * order in which the rows appear.
     */
    private final PresenterListAdapter<DrawerItemPresenter> sectionMenu = new PresenterListAdapter<>();

    public DrawerPresenter(final Context context, final DrawerLayout layout)
    {
        super(layout);
        this.layout = layout;

        // Every row gets the same context, so the row whose activity class matches the hosting
        // activity is drawn as selected.
        this.itemDashboard = new DrawerItemPresenter(context, DashboardActivity.class,
            R.drawable.ic_navigation_dashboard, R.string.navigationDrawer_dashboard);

        this.itemWorkout = new DrawerItemPresenter(context, WorkoutActivity.class,
            R.drawable.ic_navigation_workout, R.string.navigationDrawer_workout);

        this.itemHeadToHead = new DrawerItemPresenter(context, CompeteActivity.class,
            R.drawable.ic_navigation_headtohead, R.string.navigationDrawer_headToHead);

        this.itemSkillTraining = new DrawerItemPresenter(context, QuickTrainingActivity.class,
            R.drawable.ic_navigation_skill_training, R.string.navigationDrawer_skillTraining);

        this.itemSocialChallenge = new DrawerItemPresenter(context, ChallengeActivity.class,
            R.drawable.ic_navigation_social_challenge, R.string.navigationDrawer_socialChallenge);

        this.itemPlayerSettings = new DrawerItemPresenter(context, PlayerSettingsActivity.class,
            R.drawable.ic_navigation_player_settings, R.string.navigationDrawer_playerSettings);

        this.itemBallSettings = new DrawerItemPresenter(context, BallSettingsActivity.class,
            R.drawable.ic_navigation_ball_settings, R.string.navigationDrawer_ballSettings);

        sectionMenu.add(itemDashboard);
        sectionMenu.add(itemWorkout);
        sectionMenu.add(itemHeadToHead);
        sectionMenu.add(itemSkillTraining);
        sectionMenu.add(itemSocialChallenge);
        sectionMenu.add(itemPlayerSettings);
        sectionMenu.add(itemBallSettings);
        // Registers the section with the list; the listener is bound to the same adapter and hands
        // the tapped row to onItemSelected.
        this.addSection(sectionMenu,
            new PresenterListClickListener<DrawerItemPresenter>(sectionMenu)
            {
                @Override
                public void onSelection(final DrawerItemPresenter item, final View view)
                {
                    onItemSelected(item);
                }
            }
        );
    }

    private void onItemSelected(final DrawerItemPresenter item)
    {
        final Activity activity = getParentActivity();
        // Tapping the current activity's own row only closes the drawer. Any other row starts its
        // activity and finishes the current one, so moving through the menu replaces the screen
        // instead of stacking activities.
        if (!item.getActivityClass().isInstance(activity))
        {
            final Intent intent = new Intent(activity, item.getActivityClass());
            activity.startActivity(intent);
            activity.finish();
        }

        // Runs in both branches, so the drawer also closes when the current screen's row is
        // tapped.
        layout.closeDrawers();
    }
}
