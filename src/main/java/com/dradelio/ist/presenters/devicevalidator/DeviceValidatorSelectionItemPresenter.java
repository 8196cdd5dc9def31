/*
 * Shows a single validator choice as a list row whose text is fixed when the row is created.
 */
package com.dradelio.ist.presenters.devicevalidator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class DeviceValidatorSelectionItemPresenter extends ItemPresenter {

    private final String text;

    public DeviceValidatorSelectionItemPresenter(Context context, String text) {
    
        super(context, R.layout.list_validator_item);
        
        this.text = text;
    }

    @Override
    protected void initView(View view) {

    	// The TextView is found by its "txtText" tag in the row layout, not by id.
    	final TextView txtText = (TextView)view.findViewWithTag("txtText");

    	txtText.setText(this.text);
    }
}
