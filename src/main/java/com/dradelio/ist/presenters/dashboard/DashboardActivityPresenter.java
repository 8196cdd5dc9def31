/*
 * Shows a title, a description and a button, and tells a Delegate when the button is clicked. The
 * view fields are used right after super(), so they are expected to be filled by the superclass
 * constructor.
 */
package com.dradelio.ist.presenters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class DashboardActivityPresenter extends Presenter implements View.OnClickListener {
	
	public interface Delegate {
	
		void onActivitySelected(DashboardActivityPresenter presenter);	
	}
	private Delegate delegate;

	@UiField
	private TextView txtDescription;
	
	@UiField
	private TextView txtTitle;
	
	@UiField
	private Button btnBottom;
	
		
	public DashboardActivityPresenter(Context context, Delegate delegate) {
		
		super(context, R.layout.presenter_dashboard_activity);
		
		this.delegate = delegate;
		
		this.btnBottom.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only clicks from the bottom button are acted on.
		if (v == btnBottom) {
			this.onButtonClicked();	
		}
		
	}
	
	private void onButtonClicked() {
		// A null delegate is allowed, and clicks are then ignored.
		if (this.delegate != null) {
			this.delegate.onActivitySelected(this);
		}
	}
	
	/**
	 * Takes a string resource id, which TextView.setText(int) resolves, unlike the other setters,
	 * which take plain text.
	 */
	public void setDescription(int description) {
		this.txtDescription.setText(description);
	}
	
	public void setTitle(String title) {
		this.txtTitle.setText(title);
	}
	
	public void setButtonText(String buttonText) {
		this.btnBottom.setText(buttonText);
	}
}
