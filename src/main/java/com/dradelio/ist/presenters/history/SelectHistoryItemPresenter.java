/*
 * A list row that shows one title in the view tagged txtTitle; the title is given either as text
 * or as a string resource, which is resolved once in the constructor.
 */
package com.dradelio.ist.presenters.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class SelectHistoryItemPresenter extends ItemPresenter {

    private final String title;

    public SelectHistoryItemPresenter(final Context context, final String title) {
        super(context, R.layout.list_select_history_item);

        this.title = title;
    }

    public SelectHistoryItemPresenter(final Context context, final int titleResId) {
        this(context, context.getString(titleResId));
    }

    @Override
    protected void initView(View view) {
        final TextView txtTitle = (TextView)view.findViewWithTag("txtTitle");
        txtTitle.setText(title);
    }
}
