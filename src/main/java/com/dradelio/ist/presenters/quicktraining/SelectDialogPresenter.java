/*
 * Builds the contents of a selection dialog as a list: a header holding the title, followed by one
 * SelectDialogItemPresenter per string in values, in their given order. The constructor is
 * private, so show is the only way in; it creates the presenter, fills the section and returns the
 * view for the caller to place. A tap on a row is reported to the Delegate as the tapped item's
 * position.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

import java.util.List;

/**
 * Presenter which show section select dialogs.
 */
public class SelectDialogPresenter extends ListPresenter {
    private final List<String> values;
    private final String title;
    private final Delegate delegate;
    private final PresenterListAdapter<SelectDialogItemPresenter> sectionSelect = new PresenterListAdapter<SelectDialogItemPresenter>();

    private SelectDialogPresenter(Context context, String title, List<String> values, Delegate delegate) {
        super(context, R.layout.presenter_select_dialog);
        this.values = values;
        this.title = title;
        this.delegate = delegate;
    }

    private void initUI() {
        // Clearing first stops rows and header from piling up if initUI runs more than once on the
        // same adapter.
        sectionSelect.clear();
        sectionSelect.setHeader(new SelectSessionHeaderPresenter(getContext(), R.layout.presenter_dialog_selection_header, title));

        for (final String value : values) {
            sectionSelect.add(new SelectDialogItemPresenter(getContext(), value));
        }

        addSection(sectionSelect, new PresenterListClickListener<SelectDialogItemPresenter>(sectionSelect) {
            @Override
            public void onSelection(SelectDialogItemPresenter selectedItem, View view) {

                // The delegate is optional; when it is null, taps do nothing.
                if (SelectDialogPresenter.this.delegate != null) {
                    SelectDialogPresenter.this.delegate.onItemSelected(selectedItem.getPosition());
                }
            }
        });
    }

    public static View show(Context context, String title, List<String> values, Delegate delegate) {
        SelectDialogPresenter selectDialogPresenter = new SelectDialogPresenter(context, title, values, delegate);
        selectDialogPresenter.initUI();
        return selectDialogPresenter.getView();
    }

    public interface Delegate {
        public void onItemSelected(int selectedIndex);
    }

}
