/*
 * One row of a selection dialog: it inflates list_dialog_selection_item and writes its title into
 * the TextView tagged txtTitle when initView runs.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

/**
 * Presenter which shows the title of a single item in select dialogs.
 */
public class SelectDialogItemPresenter extends ItemPresenter {
    private String title;

    public SelectDialogItemPresenter(Context context, String title) {
        super(context, R.layout.list_dialog_selection_item);
        this.title = title;
    }

    @Override
    protected void initView(View view) {
        TextView txtTitle = (TextView) view.findViewWithTag("txtTitle");
        txtTitle.setText(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Changes only the field; the TextView is written only in initView.
        this.title = title;
    }
}
