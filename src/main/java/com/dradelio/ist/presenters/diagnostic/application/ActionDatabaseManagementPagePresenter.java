/*
 * Builds a diagnostic page that lists the app's databases and lets the user delete one. The
 * constructor reads the database names from the Context and skips journal files. It wraps each
 * remaining name in an item presenter inside one section with a header, and registers a click
 * listener on that section. Selecting a row opens a confirmation dialog. Only on yes does it close
 * the store behind DatastoreFacade, delete the database and drop the row, or show an error if the
 * deletion fails.
 */
package com.dradelio.ist.presenters.diagnostic.application;

import android.content.Context;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.presenters.SimpleHeaderPresenter;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class ActionDatabaseManagementPagePresenter extends ListPresenter {

    private final PresenterListAdapter<ActionDatabaseManagementItemPresenter> sectionDatabases = new PresenterListAdapter<ActionDatabaseManagementItemPresenter>();

    public ActionDatabaseManagementPagePresenter(Context context) {
        super(context, R.layout.page_action_databasemanagement);

        this.sectionDatabases.setHeader(new SimpleHeaderPresenter(context, "Databases"));
        String[] databases = context.databaseList();
        for (String database : databases) {
            // Names containing -journal are skipped, so SQLite rollback journals such as
            // app.db-journal never get their own row, while app.db is kept.
            if (!database.contains("-journal"))
                this.sectionDatabases.add(new ActionDatabaseManagementItemPresenter(context, database));
        }

        addSection(this.sectionDatabases, new PresenterListClickListener<ActionDatabaseManagementItemPresenter>(this.sectionDatabases) {
            @Override
            public void onSelection(ActionDatabaseManagementItemPresenter selectedItem, View view) {
                onSelectedItem(selectedItem);
            }
        });
    }

    private void onSelectedItem(final ActionDatabaseManagementItemPresenter selectedItem) {
        // The name is read now, and the dialog callback uses it later, after the user answers.
        final String databaseName = selectedItem.getText();
        ConfirmationDialog.show(getContext(), "Remove database?", "Delete this database permanently?", new ConfirmationDialog.Callback() {
            @Override
            public void onYes() {
                // The store behind DatastoreFacade is closed before deleting. This happens
                // whichever database was chosen, and whether or not the deletion then succeeds.
                DatastoreFacade.closeStore();
                // deleteDatabase reports success as a boolean. The row is removed only on true, so
                // a failed delete leaves the list unchanged and shows an error naming the
                // database.
                if (getContext().deleteDatabase(databaseName))
                    ActionDatabaseManagementPagePresenter.this.sectionDatabases.remove(selectedItem);
                else
                    showError("Cannot delete database " + databaseName);
            }

            @Override
            public void onNo() { }
        });
    }
}
