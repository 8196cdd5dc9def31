/*
 * Holds one display string for a row in the list_diagnostic_item layout. initView writes it into
 * the view tagged txtText when the row is built, and getText returns it so the page can act on the
 * chosen row.
 */
package com.dradelio.ist.presenters.diagnostic.application;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class ActionDatabaseManagementItemPresenter extends ItemPresenter {

    private final String text; 

    public ActionDatabaseManagementItemPresenter(Context context, String text) {
        super(context, R.layout.list_diagnostic_item);

        this.text = text;
    }

    @Override
    protected void initView(View view) {
        // The view is found by tag, not by id, so the layout must contain a view tagged txtText;
        // otherwise the lookup returns null and setText fails.
        TextView txtText = (TextView) view.findViewWithTag("txtText");

        txtText.setText(this.text);
    }

    public String getText() {
        return this.text;
    }
}
