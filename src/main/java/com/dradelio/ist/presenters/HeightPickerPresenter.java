/*
 * Builds a pair of number pickers for entering a height, either metres and centimetres or feet and
 * inches. The pickers are preset from a stored height in millimetres, and their values are read
 * back as millimetres through HeightVisitor. The constructor stores the unit flag and the context
 * before setupPickers runs, since that method reads both.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.visitor.HeightVisitor;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.lang.reflect.Field;

public class HeightPickerPresenter extends Presenter {

	private final boolean isMetric;
	@UiField private NumberPicker npHeightFeetMeters;
	@UiField private NumberPicker npHeightInchesCm;
	@UiField private TextView txtFeetMeters;
	@UiField private TextView txtInchesCm;
	private final Context context;
	private int lastSelectionMM = 0;
	
	public HeightPickerPresenter(Context context, boolean isMetric, int lastSelectionMM) {
		super(context, R.layout.widget_height_picker);
		
		this.isMetric = isMetric;
		this.context = context;
		this.lastSelectionMM  = lastSelectionMM;

		setupPickers();
	}

	private void setupPickers() {
		int minValuePicker1;
		int maxValuePicker1;
		int minValuePicker2;
		int maxValuePicker2;
		String titlePicker1;
		String titlePicker2;
		int initialValuePicker1;
		int initialValuePicker2;
		
		
		// Metric covers 1.00 m to 2.99 m, and imperial covers 3'0" to 8'11".
		if (isMetric) {
			// max height: 2.99m
			minValuePicker1 = 1;
			maxValuePicker1 = 2;
			minValuePicker2 = 0;
			maxValuePicker2 = 99;
			
			titlePicker1 = context.getString(R.string.activityCreateAccount_meters);
			titlePicker2 = context.getString(R.string.activityCreateAccount_cm);
			
			initialValuePicker1 = HeightVisitor.getMeters(lastSelectionMM);
			initialValuePicker2 = HeightVisitor.getCm(lastSelectionMM);
		}
		else {
			// max height: 8'11"
			minValuePicker1 = 3;
			maxValuePicker1 = 8;
			minValuePicker2 = 0;
			maxValuePicker2 = 11;
			
			titlePicker1 = context.getString(R.string.activityCreateAccount_feet);
			titlePicker2 = context.getString(R.string.activityCreateAccount_inches);
			
			initialValuePicker1 = HeightVisitor.getFeet(lastSelectionMM);
			initialValuePicker2 = HeightVisitor.getInches(lastSelectionMM);
		}
		
		// The bounds are set before the values, so the initial values are applied against the new
		// range rather than the picker's default one.
		npHeightFeetMeters.setMinValue(minValuePicker1);
		npHeightFeetMeters.setMaxValue(maxValuePicker1);
		npHeightInchesCm.setMinValue(minValuePicker2);
		npHeightInchesCm.setMaxValue(maxValuePicker2);
		txtFeetMeters.setText(titlePicker1);
		txtInchesCm.setText(titlePicker2);
		
		npHeightFeetMeters.setValue(initialValuePicker1);
		npHeightInchesCm.setValue(initialValuePicker2);
		
		// Blocking descendant focus keeps the picker's text field from taking focus, so values
		// change by scrolling rather than by typing.
		npHeightFeetMeters
		.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		npHeightInchesCm
		.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Styling reaches a private field by reflection. If that fails, the pickers keep their
		// default divider and setup still completes.
		try {
			styleNumberPicker(npHeightFeetMeters);
			styleNumberPicker(npHeightInchesCm);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * @return the height, in mm, represented by the values of the npHeightFeetMeters and npHeightInchesCm number pickers
	 */
	public int getSelectedHeightInMM() {
		return HeightVisitor.getSelectedHeightInMM(isMetric, npHeightFeetMeters.getValue(), npHeightInchesCm.getValue());
	}

	private void styleNumberPicker(NumberPicker numPicker) throws Exception {
		// getDeclaredField searches only the picker's own runtime class, so a subclass lacking the
		// field throws NoSuchFieldException, which the caller swallows.
		Field field = numPicker.getClass().getDeclaredField("mSelectionDivider");
		field.setAccessible(true);
		field.set(numPicker, context.getResources().getDrawable(R.drawable.numberpicker_selection_divider));
	}
}
