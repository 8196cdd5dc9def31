/*
 * Drives the create-account page: it checks the typed name, email, password and chosen height,
 * then asks the delegate to sign up, and callers read the values back through the getters. The
 * height is picked in a dialog and stored in millimeters, and its button label follows the metric
 * checkbox. The profile picture comes from a PictureSelector, which needs the host to forward
 * onActivityResult.
 */
package com.dradelio.ist.presenters.createacount;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.visitor.HeightVisitor;
import com.dradelio.ist.presenters.HeightPickerPresenter;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.selector.PictureSelector;
import com.dradelio.libdroid.tools.StringUtils;

public class CreateAccountPagePresenter extends PagePresenter implements View.OnClickListener {

	public interface Delegate {
		void onSignUp();
	}

	/**
	 * Zero means no height has been chosen yet, and sign-up is refused until it is non-zero.
	 */
	private int lastSelectionMillimeters;

	private final Delegate delegate;

	@UiField private Button btnSignIn;
	@UiField private Button btnHeight;
	@UiField private CheckBox chkMetric;
	@UiField private EditText edtName;
	@UiField private EditText edtEmail;
	@UiField private EditText edtPassword;
	@UiField private EditText edtPasswordConfirm;
	@UiField private ImageView imgProfile;

	private final PictureSelector pictureSelector;
	private Bitmap playerPicture;

	public CreateAccountPagePresenter(Context context, Delegate delegate) {
		super(context, R.layout.page_create_account);

		this.delegate = delegate;

		// The @UiField views are used straight after super returns, so they must already be bound
		// by then.
		btnSignIn.setOnClickListener(this);
		btnHeight.setOnClickListener(this);
		imgProfile.setOnClickListener(this);
		chkMetric.setOnClickListener(this);

		pictureSelector = new PictureSelector(getParentActivity());
	}

	@Override
	public void onClick(View view) {
		// One listener serves every control and tells them apart by identity.
		if ( view == btnSignIn ) onSignInClicked();
		if ( view == btnHeight ) onHeightClicked();
		if ( view == imgProfile ) onProfileclicked();
		if ( view == chkMetric ) onMetricClicked();
	}

	public String getName() {
		return edtName.getText().toString();
	}

	public String getEmail() {
		return edtEmail.getText().toString();
	}

	public String getPassword() {
		return edtPassword.getText().toString();
	}

	private void onSignInClicked() {

		if ( StringUtils.isEmpty(getName()) ) {
			showError(getContext(), getString(R.string.activityCreateAccount_errorName));
		} else if ( 
				StringUtils.isEmpty(getEmail()) ||
				!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches() ||
				getEmail().length() < 8
				) {
			showError(getContext(), getString(R.string.activityCreateAccount_errorEmail));
		} else if ( 
				StringUtils.isEmpty(getPassword()) ||
				!getPassword().equals(edtPasswordConfirm.getText().toString()) 
				) {
			showError(getContext(), getString(R.string.activityCreateAccount_errorPassword));
		} else if ( getPassword().length() < 4 || getPassword().length() > 20 ) {
			showError(getContext(), getString(R.string.activityCreateAccount_errorPasswordLength));
		} else if ( 
				lastSelectionMillimeters == 0
				) {
			showError(getString(R.string.activityCreateAccount_errorHeight));
		} else {
			delegate.onSignUp();
		}

		// The keyboard is hidden after every attempt, whether it passed or failed.
		hideKeyboards();
	}

	private void hideKeyboards() {
		hideKeyboard(edtName);
	}

	private void onHeightClicked() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		final HeightPickerPresenter dialogPresenter = 
				new HeightPickerPresenter(getContext(), isMetric(), lastSelectionMillimeters);

		// Only the buttons close the dialog; Cancel leaves the stored height unchanged.
		builder.setCancelable(false);
		builder.setView(dialogPresenter.getView());
		builder.setNegativeButton(getString(R.string.activityCreateAccount_cancel), null);
		builder.setPositiveButton(getString(R.string.activityCreateAccount_select), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				lastSelectionMillimeters = dialogPresenter.getSelectedHeightInMM();
				// Reused here to refresh the button label with the new height.
				onMetricClicked();
			}
		});

		builder.show();
	}
	
	private void onProfileclicked() {
		pictureSelector.selectPicture();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// The selector handles the result before the image is extracted from the same intent.
		pictureSelector.onActivityResult(requestCode, resultCode, intent);
		if ( pictureSelector.hasResult(requestCode, resultCode) ) {
			final Bitmap bmp = pictureSelector.extractImage(requestCode, intent);
			if ( bmp != null) {
				// The previous bitmap is recycled, so a bitmap returned earlier by
				// getPlayerPicture is unusable after a new pick.
				if ( playerPicture != null )
					playerPicture.recycle();

				playerPicture = bmp;
				imgProfile.setImageBitmap(playerPicture);
			}
		}
	}
	
	public Bitmap getPlayerPicture() {
		return playerPicture;
	}
	
	/**
	 * Always in millimeters, whatever the metric checkbox shows.
	 */
	public int getHeight() {
		return lastSelectionMillimeters;
	}
	
	public boolean isMetric() {
		return chkMetric.isChecked();
	}

	private void onMetricClicked() {
		final String text = HeightVisitor.getDisplayUnits(
				isMetric(), lastSelectionMillimeters);

		// If no display text is returned, the button keeps its current label.
		if ( text != null ) { 
			btnHeight.setText(text);
		}
	}

}
