/*
 * Header row that shows a text in the TextView tagged txtView of whatever layout the caller
 * passes; getText and setText go straight to that view, so no separate copy of the text is kept.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.libdroid.presenter.Presenter;

/**
 * Presenter which show section title in section list.
 *
 */
public class SelectSessionHeaderPresenter extends Presenter {
    private final TextView txtView;

    public SelectSessionHeaderPresenter(Context context, int inflateLayoutId, String text){
        super(context, inflateLayoutId);
        // Looked up once in the constructor, so the given layout must contain a TextView tagged
        // txtView.
        txtView = (TextView)findViewWithTag("txtView");
        txtView.setText(text);
    }

    public String getText() {
        return txtView.getText().toString();
    }

    public void setText(String text) {
        txtView.setText(text);
    }
}
