/*
 * Shows one line of header text for a list section. The text can be given at construction as a
 * string or as a resource id, changed later with setText, and read back as a String.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;

public class SimpleDeviceValidatorHeaderPresenter extends Presenter {
    
    private final TextView txtView;
    
    public SimpleDeviceValidatorHeaderPresenter(final Context context) {
        super(context, R.layout.widget_devicevalidator_simpleheader);
        
        // Every other constructor chains here first, so txtView is bound before they set any text.
        // The layout must contain a view tagged txtView.
        this.txtView = (TextView) findViewWithTag("txtView");
    }
    
    public SimpleDeviceValidatorHeaderPresenter(final Context context, final String text) {
        this(context);
        this.txtView.setText(text);
    }
    
    public SimpleDeviceValidatorHeaderPresenter(final Context context, final int resId) {
        this(context);
        this.txtView.setText(getString(resId));
    }
    
    public String getText() {
        return this.txtView.getText().toString();
    }
    
    public void setText(final String text) {
        this.txtView.setText(text);
    }
}
