package com.dradelio.ist.style;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dradelio.ist.R;
import com.dradelio.libdroid.dialog.DatePickerDialog;

import java.lang.reflect.Field;

/**
 * Restyles the date picker by reading its private fields by name through reflection.
 */
public class DatePickerDialogSettings implements DatePickerDialog.SettingsCallback {
	private final Context context;
	
	public DatePickerDialogSettings(Context context) {
		this.context = context;
	}
	
	public void aboutToShow(DatePicker datePicker) {
		// Only the spinners are shown, never the calendar view.
		datePicker.setCalendarViewShown(false);
		
		styleNumberPicker(datePicker, "mDaySpinner");
		styleNumberPicker(datePicker, "mMonthSpinner");
		styleNumberPicker(datePicker, "mYearSpinner");
		
		styleEditText(datePicker, "mDaySpinnerInput");
		styleEditText(datePicker, "mMonthSpinnerInput");
		styleEditText(datePicker, "mYearSpinnerInput");
	}
	
    /**
     * Any missing field or wrong type is swallowed, leaving that spinner with its default look.
     */
    private void styleNumberPicker(DatePicker datePicker, String fieldName) {
    	try {
	    	Field field = datePicker.getClass().getDeclaredField(fieldName);
	    	field.setAccessible(true);
	    	styleNumberPicker((NumberPicker) field.get(datePicker));
    	} catch (Exception exception) {
    		/*
    		 *  Unable to make the date picker look the way we want.
    		 *  Not a big deal as long as it still appears somewhat similar.
    		 */
    	}
    }
    
    @SuppressWarnings({ "deprecation", "unchecked" })
	private void styleNumberPicker(NumberPicker numPicker) throws Exception {
    	// Replaces the selection divider drawable; throws if the field is absent, which the caller
    	// catches.
    	Field field = numPicker.getClass().getDeclaredField("mSelectionDivider");
    	field.setAccessible(true);
    	field.set(numPicker, context.getResources().getDrawable(R.drawable.numberpicker_selection_divider));
    }
	
    private void styleEditText(DatePicker datePicker, String fieldName) {
    	try {
	    	Field field = datePicker.getClass().getDeclaredField(fieldName);
	    	field.setAccessible(true);
	    	styleEditText((EditText) field.get(datePicker));
    	} catch (Exception exception) {
    		/*
    		 *  Unable to make the date picker look the way we want.
    		 *  Not a big deal as long as it still appears somewhat similar.
    		 */
    	}
    }
    
	private void styleEditText(EditText edtText) {
		// Cannot take focus, so values change through the spinners rather than by typing.
		edtText.setFocusable(false);
	}
}
