/*
 * Presents one enum-valued option as a row with a label and a Spinner that lists every constant of
 * the given enum type. The constructor takes the constants in declaration order and builds an
 * ArrayAdapter of their display strings in the same order, so a spinner position maps to a
 * constant by index. initView binds the adapter, registers this object as the selection listener
 * and, if setValue seeded a value, selects its index. Each selection then updates value and is
 * forwarded to the Delegate when one is set.
 */
package com.dradelio.ist.presenters.diagnostic.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;
import com.dradelio.libdroid.trait.HasTranslation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiagnosticSettingsSpinnerItemPresenter<T extends Enum<T>> extends ItemPresenter implements AdapterView.OnItemSelectedListener {

    static public interface Delegate<V extends Enum<V>> {
        public void onItemSelected(DiagnosticSettingsSpinnerItemPresenter<V> item, V value);
    }
    private final String optionName;
    private final DiagnosticSettingsSpinnerItemPresenter.Delegate<T> delegate;
    private final List<T> enumConstants;
    private final ArrayAdapter spinnerAdapter;
    private T value;

    public DiagnosticSettingsSpinnerItemPresenter(Context context, String optionName, Class<T> enumClass, DiagnosticSettingsSpinnerItemPresenter.Delegate<T> delegate) {
        super(context, R.layout.list_settings_spinner_item);

        this.optionName = optionName;
        this.delegate   = delegate;
        // getEnumConstants returns the constants in declaration order, and the adapter's strings
        // follow the same order. With three constants, for example, spinner position 1 maps to
        // enumConstants.get(1), the second constant.
        this.enumConstants = Arrays.asList(enumClass.getEnumConstants());

        spinnerAdapter = new ArrayAdapter(
                getContext(),
                android.R.layout.simple_spinner_item,
                getTranslatedValues(this.enumConstants)
        );
        // Closed rows use the simple spinner layout, while the open list uses the dropdown layout.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void initView(View view) {
        TextView txtName  = (TextView) view.findViewWithTag("txtOptionName");
        Spinner  spnOptionValue = (Spinner) view.findViewWithTag("spnOptionValue");

        txtName.setText(optionName);

        spnOptionValue.setAdapter(spinnerAdapter);

        spnOptionValue.setOnItemSelectedListener(this);

        // The selection is set only for a seeded value. indexOf gives its position in the same
        // order the adapter uses.
        if (this.value != null)
            spnOptionValue.setSelection(this.enumConstants.indexOf(this.value));
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The position indexes straight into the constant list, because both lists share one
        // order.
        value = this.enumConstants.get(position);
        if (this.delegate != null)
            this.delegate.onItemSelected(this, value);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // When the spinner reports nothing selected, value is cleared and the delegate still
        // receives the null.
        value = null;
        if (this.delegate != null)
            this.delegate.onItemSelected(this, value);
    }

    public void setValue(T value) {
        this.value = value;
    }
    public T getValue() {
        return this.value;
    }

    private List<String> getTranslatedValues(List<T> values) {
        List<String> list = new ArrayList<String>();
        for(T c : values) {
            // Constants that implement HasTranslation supply their own label through translate().
            // All others use toString(), which for an enum is the constant's name unless
            // overridden.
            if (c instanceof HasTranslation)
                list.add(((HasTranslation)c).translate());
            else
                list.add(c.toString());
        }

        return list;
    }
}
