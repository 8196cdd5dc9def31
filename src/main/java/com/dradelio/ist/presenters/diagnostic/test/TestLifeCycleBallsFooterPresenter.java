/*
 * Footer of the device list that holds the lifecycle test options: a disconnection method spinner
 * and two numeric fields prefilled with 10 retries and 120 activity. The getters read the widgets
 * on each call, so they return what is typed at that moment.
 */
package com.dradelio.ist.presenters.diagnostic.test;

import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.DisconnectionMethod;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class TestLifeCycleBallsFooterPresenter extends ListPresenter {
	private final int DEFAULT_RETRIES_LIMIT     = 10;
	private final int DEFAULT_ACTIVITY_LIMIT    = 120;
	@UiField private Spinner   spnDisconnectionMethod;
	@UiField private EditText  edtRetriesLimit;
	@UiField private EditText  edtActivityLimit;
	
	public TestLifeCycleBallsFooterPresenter(Context context) {
		super(context, R.layout.page_test_lifecycle_balls_footer);

		edtActivityLimit.setText(Integer.toString(DEFAULT_ACTIVITY_LIMIT));
		edtRetriesLimit.setText(Integer.toString(DEFAULT_RETRIES_LIMIT));
	}
	
	/**
	 * Empty text gives 0; text that is not an int throws NumberFormatException to the caller.
	 */
	public int getActivityLimit() { return getIntFromEditText(edtActivityLimit); }
	public int getRetriesLimit () { return getIntFromEditText(edtRetriesLimit ); }
	
	public DisconnectionMethod getDisconnectionMethod() {
		// The spinner position indexes DisconnectionMethod.values(), so the spinner entries must
		// follow the enum's declaration order.
		return DisconnectionMethod.values()[spnDisconnectionMethod.getSelectedItemPosition()];
	}
	
	private int getIntFromEditText(EditText edit) {
		String str = edit.getText().toString();
		return (!StringUtils.isEmpty(str))?Integer.parseInt(str):0;
	}
}
