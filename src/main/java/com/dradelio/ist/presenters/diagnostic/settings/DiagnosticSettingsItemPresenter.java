/*
 * Presents one on/off option as a row with a label and a Switch, and reports user toggles to a
 * Delegate. The owner seeds the state with setEnabled before the row's view is built. initView
 * copies that state onto the Switch and then attaches a listener. Each later toggle updates
 * isEnabled and calls the delegate with this item and the new value.
 */
package com.dradelio.ist.presenters.diagnostic.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class DiagnosticSettingsItemPresenter extends ItemPresenter {

    static public interface Delegate {
        public void onCheckedChanged(DiagnosticSettingsItemPresenter item, boolean isChecked);
    }
    private final String optionName;
    private final DiagnosticSettingsItemPresenter.Delegate delegate;
    /**
     * Cached switch state, kept apart from the view. initView reapplies it every time the row is
     * bound, and the listener updates it, so a rebuilt row shows the last toggle.
     */
    private boolean isEnabled;

    public DiagnosticSettingsItemPresenter(Context context, String optionName, DiagnosticSettingsItemPresenter.Delegate delegate) {
        super(context, R.layout.list_settings_item);

        this.optionName = optionName;
        this.delegate = delegate;
    }

    @Override
    protected void initView(View view) {
        TextView txtName  = (TextView) view.findViewWithTag("txtOptionName");
        Switch   swIsEnabled = (Switch) view.findViewWithTag("swIsEnabled");

        txtName.setText(optionName);
        // The checked state is set before this item's listener is attached, so restoring the saved
        // value is not reported to the delegate as a toggle.
        swIsEnabled.setChecked(isEnabled);

        swIsEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DiagnosticSettingsItemPresenter.this.isEnabled = isChecked;

                // The delegate is called without a null check, so one must be passed to the
                // constructor.
                DiagnosticSettingsItemPresenter.this.delegate.onCheckedChanged(DiagnosticSettingsItemPresenter.this, isChecked);
            }
        });
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
    public boolean isEnabled() {
        return this.isEnabled;
    }
}
