package com.dradelio.libdroid.dialog;

import android.widget.DatePicker;

/**
 * Date picking dialog settings.
 */
public class DatePickerDialog {
    /**
     * Gets the picker before the dialog shows, to adjust its look.
     */
    public interface SettingsCallback {
        void aboutToShow(DatePicker datePicker);
    }
}
