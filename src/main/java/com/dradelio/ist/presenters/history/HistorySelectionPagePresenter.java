/*
 * Shows a list page with two rows, one for compete history and one for workout history, and opens
 * the matching history page when a row is tapped. The constructor builds both rows, adds them to a
 * single section, and registers a click listener that tells the rows apart by reference.
 */
package com.dradelio.ist.presenters.history;

import android.content.Context;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.history.compete.CompeteHistoryPagePresenter;
import com.dradelio.ist.presenters.history.workout.WorkoutHistoryPlayerPagePresenter;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class HistorySelectionPagePresenter extends ListPresenter {

    /**
     * Holds the two rows in the order they are added: compete first, workout second.
     */
    private final PresenterListAdapter<SelectHistoryItemPresenter> section = new PresenterListAdapter<SelectHistoryItemPresenter>();

    private final SelectHistoryItemPresenter        itemCompete;
	private final SelectHistoryItemPresenter        itemWorkout;

    public HistorySelectionPagePresenter(final Context context) {
        super(context, R.layout.page_history_selection);

        itemCompete = new SelectHistoryItemPresenter(context, R.string.activityHistory_compete);
		itemWorkout = new SelectHistoryItemPresenter(context, R.string.activityHistory_workout);

        section.add(itemCompete);
        section.add(itemWorkout);

        addSection(section, new PresenterListClickListener<SelectHistoryItemPresenter>(section) {

            @Override
            public void onSelection(SelectHistoryItemPresenter item, View view) {
                // Rows are matched by reference against the two fields, so a tap on any other row
                // in the section does nothing.
                if (item == itemCompete) {
                    onCompeteHistoryClicked();
                }  else if (item == itemWorkout) {
                    onWorkoutHistoryClicked();
                }
            }
        });
    }

    private void onCompeteHistoryClicked() {
        // pushPage puts the new page on top of this one, and a fresh presenter is built on every
        // tap.
        pushPage(new CompeteHistoryPagePresenter(getContext()));
    }

    private void onWorkoutHistoryClicked() {
        pushPage(new WorkoutHistoryPlayerPagePresenter(getContext()));
    }

}
