/*
 * Sign-in page that checks the email and password fields, calls UserAccountFacade.login, and on
 * success notifies the delegate and then finishes the hosting activity. A sign-up menu item starts
 * account creation for a result. onActivityResult treats an OK result from it as the same success
 * path. A forgot-password link opens an input dialog, checks the address and requests a reset. The
 * email field is prefilled from SessionCache.
 */
package com.dradelio.ist.presenters.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.CreateAccountActivity;
import com.dradelio.ist.activities.DiagnosticActivity;
import com.dradelio.ist.model.response.EmptyResponse;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.dialog.InputDialog;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class SignInPagePresenter extends PagePresenter 
	implements
		View.OnClickListener
{
	// ===========================================================
	// Constants
	// ===========================================================

    private static final int REQUEST_CODE_CREATE_ACCOUNT = 83874838;

	// ===========================================================
	// UI controls
	// ===========================================================
	
	@UiField private Button btnSignIn;
	@UiField private TextView txtForgotPassword;
	@UiField private EditText edtEmail;
	@UiField private EditText edtPassword;
	
	// ===========================================================
	// Other fields
	// ===========================================================
	
	private final Delegate delegate;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public SignInPagePresenter(
		final Context context,
		final Delegate delegate)
	{
		super(context, R.layout.page_sign_in);
		
		this.delegate = delegate;
		
		// The @UiField controls are used right after super(), so they must already be bound by
		// then.
		this.btnSignIn.setOnClickListener(this);
		this.txtForgotPassword.setOnClickListener(this);
		
		this.edtEmail.setText(SessionCache.INSTANCE.getEmail());
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public void onClick(final View view) {
		// Dispatch by view reference; clicks from any other view are ignored.
		if (view == this.btnSignIn) {
			this.onSignInClicked();
		}
		else if (view == this.txtForgotPassword) {
			this.onForgotPasswordClicked();
		}
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	private void onSignInClicked() {
		final String email = this.edtEmail.getText().toString();
		final String password = this.edtPassword.getText().toString();
		
		// The keyboard is hidden before any branch, including the diagnostic shortcut and the
		// error cases.
		this.hideKeyboard();

        // Entering "diag" as the e-mail opens the diagnostic screen.
        if (StringUtils.equals(email, "diag")) {
            this.startActivity(new Intent(getContext(), DiagnosticActivity.class));
        }
        else if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
			this.showError(R.string.activitySignIn_errorInput);
		}
		else {
			UserAccountFacade.login(
				email, 
				password, 
				new OperationCallback<UserAccountResponse>(this.getContext()) {
					@Override
					protected void onResponse(final UserAccountResponse response) {
						// Three outcomes: ok signs in, lost reports the server as unavailable, and
						// any other response is shown as bad credentials.
						if (response.isOk()) {
							SignInPagePresenter.this.delegate.onSignInSuccess();
                            // The delegate is notified before the hosting activity is finished.
                            SignInPagePresenter.this.finishParentActivity();
						}
                        else if (response.isLost()) {
						    SignInPagePresenter.this.showError(R.string.activitySignIn_serverUnavailable);
                        }
                        else {
                            SignInPagePresenter.this.showError(R.string.activitySignIn_errorBadCredentials);
                        }
					}
				});
		}
	}
	
	private void hideKeyboard() {
		this.hideKeyboard(this.edtPassword);
	}
	
	// ===========================================================
	// Results handler
	// ===========================================================
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Other request codes and non-OK results are only passed on; super is called in every
		// case.
		if (requestCode == REQUEST_CODE_CREATE_ACCOUNT) {
			if (resultCode == Activity.RESULT_OK) {
				this.delegate.onSignInSuccess();
                this.finishParentActivity();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ===========================================================
	// Menu-related methods
	// ===========================================================
	
	@Override
	public void addMenuOptions(final Menu menu) {
		final MenuItem item = menu.add(R.string.activitySignIn_signUp);
		// Always shown in the action bar, with its text.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(final MenuItem item) {
				SignInPagePresenter.this.startActivityForResult(
						new Intent(SignInPagePresenter.this.getContext(), CreateAccountActivity.class),
						REQUEST_CODE_CREATE_ACCOUNT);
                // Returning true marks the menu click as handled.
                return true;
			}
		});
	}
	
	// ===========================================================
	// Click handlers
	// ===========================================================
	
	private void onForgotPasswordClicked() {
		final String forgotPassRequest = getResources().getString(R.string.activitySignIn_forgotPassRequest); 
		
		// The dialog starts with whatever is currently typed in the email field.
		InputDialog.show(
			this.getContext(), 
			forgotPassRequest,
			this.edtEmail.getText().toString(), 
			new InputDialog.Callback() {
				public void onInputChanged(final String email) {
					if (StringUtils.isEmpty(email) || 
						!Patterns.EMAIL_ADDRESS.matcher(email).matches() ||
						email.length() < 8)
					{
						// The static helper with an explicit context is used inside the dialog
						// callback.
						PagePresenter.showError(
							SignInPagePresenter.this.getContext(), 
							SignInPagePresenter.this.getString(R.string.activitySignIn_errorEmail));
					}
					else {
						UserAccountFacade.resetPassword(
							email,
							new OperationCallback<EmptyResponse>(SignInPagePresenter.this.getContext()) {
								@Override
								protected void onResponse(final EmptyResponse response) {
									if (response.isOk()) {
										SignInPagePresenter.this.showMessage(R.string.activitySignIn_passwordResetOk);
									}
									else {
										// The server's own error text is preferred, with a generic
										// reset-failed message as the fallback.
										if (!StringUtils.isEmpty(response.getError())) {
											SignInPagePresenter.this.showError(response.getError());
										}
										else {
											SignInPagePresenter.this.showError(R.string.activitySignIn_passwordResetFailed);
										}
									}
								}
							});
					}
				}
			});
	}

	// ===========================================================
	// Inner/Anonymous Classes
	// ===========================================================

	public interface Delegate {
		void onSignInSuccess();
	}
}
