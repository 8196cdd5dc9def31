/*
 * Renders one row of the diagnostic menu by putting the text given at construction into the
 * layout's view tagged txtText.
 */
package com.dradelio.ist.presenters.diagnostic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class DiagnosticItemPresenter extends ItemPresenter {
    
    private final String text;
    
    public DiagnosticItemPresenter(final Context context, final String text) {
        super(context, R.layout.list_diagnostic_item);
        this.text = text;
    }
    
    @Override
    protected void initView(final View view) {
        // Only the text is set here, so the diagnostic page tells rows apart by object identity
        // and not by their text.
        final TextView txtText = (TextView) view.findViewWithTag("txtText");
        txtText.setText(this.text);
    }
}
