/*
 * Shows the login page and runs several ways to sign in: the sign-in and create-account screens, a
 * guest account, and Google+, Facebook and Twitter. Every tap goes through onClick, which sets a
 * flag so further taps are ignored until the chosen flow ends. A successful flow opens the
 * dashboard and finishes the parent activity. A failure or cancel shows an error where one applies
 * and clears the flag. The sign-in and create-account screens are started for a result, and
 * onActivityResult handles those results and also forwards every result to the Facebook controller
 * once one exists.
 */
package com.dradelio.ist.presenters.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.ist.activities.CreateAccountActivity;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.activities.SignInActivity;
import com.dradelio.ist.controllers.share.FacebookController;
import com.dradelio.ist.controllers.share.GooglePlusController;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.controllers.share.callback.ConnectionCallback;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class LoginPagePresenter extends PagePresenter implements View.OnClickListener {
	
	/**
	 * These request codes let onActivityResult tell the two child screens apart. Both lead to the
	 * same handling.
	 */
	private static final int REQUEST_CODE_CREATE_ACCOUNT = 83874838;
	private static final int REQUEST_CODE_SIGN_IN = 83874839;
	
	@UiField
	private Button btnSignIn;
	
	@UiField
	private Button btnCreateAccount;
	
	@UiField
	private Button btnGuestAccount;
	
	@UiField
	private Button btnGooglePlus;
	
	@UiField
	private Button btnFacebook;
	
	@UiField
	private Button btnTwitter;
	
	private FacebookController facebookController;

	/**
	 * disableButtons and enableButtons only toggle this flag. The buttons stay enabled on screen,
	 * and taps are dropped in onClick while the flag is true.
	 */
	private boolean clickListenerDisabled = false;
	
	public LoginPagePresenter(Context context) {
		super(context, R.layout.page_login);
		
		btnSignIn.setOnClickListener(this);
		btnCreateAccount.setOnClickListener(this);
		btnGuestAccount.setOnClickListener(this);
		btnGooglePlus.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tap that arrives while another flow is running is ignored entirely.
		if (!clickListenerDisabled) {
			disableButtons();
			
			if (v == btnSignIn) {
				onSignInClicked();
			}
			else if (v == btnCreateAccount) {
				onCreateAccountClicked();			
			}
			else if (v == btnGuestAccount) {
				onGuestAccountClicked();
			}
			else if (v == btnGooglePlus) {
				onGooglePlusClicked();
			}
			else if (v == btnFacebook) {
				onFacebookClicked();
			}
			else if (v == btnTwitter) {
				onTwitterClicked();
			}
		}
	}
	
	private void enableButtons() {
		clickListenerDisabled = false;
	}
	
	private void disableButtons() {
		clickListenerDisabled = true;
	}
	
	private void onSignInClicked() {	
		Intent intent = new Intent(getContext(), SignInActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
		
		// The flag is cleared as soon as the screen is launched, not when its result comes back.
		enableButtons();
	}
	
	private void onCreateAccountClicked() {
		Intent intent = new Intent(getContext(), CreateAccountActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CREATE_ACCOUNT);
		
		enableButtons();
	}
	
	private void onGuestAccountClicked() {
		// Choosing yes logs in as a guest and goes straight to the dashboard. Only choosing no
		// clears the flag.
		ConfirmationDialog.show(getContext(), "", getString(R.string.activityCreateAccount_msgGuest), new ConfirmationDialog.Callback() {
			@Override
			public void onYes() {
				UserAccountFacade.loginWithGuest();

				DashboardActivity.show(getContext());
				finishParentActivity();
			}

			@Override
			public void onNo() {
				enableButtons();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from either child screen opens the dashboard. Any other result only clears the
		// flag below.
		switch (requestCode) {
			case REQUEST_CODE_CREATE_ACCOUNT:
			case REQUEST_CODE_SIGN_IN: {
				if (resultCode == Activity.RESULT_OK) {
					DashboardActivity.show(getContext());
					finishParentActivity();
				}
				break;
			}
		}
		
		// The controller exists only after the Facebook button has been tapped. It gets every
		// activity result so that it can finish its own login flow.
		if (facebookController != null) {
			facebookController.onActivityResult(requestCode, resultCode, data);
		}
		
		enableButtons();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void onGooglePlusClicked() {
		// While the app is restricted, Google+ login is refused with an error and no controller is
		// used.
		if (Settings.isAppRestricted()) {
			showError(R.string.app_restricted);
			
			enableButtons();
		}
		else {
			final GooglePlusController controller = getController(GooglePlusController.class);
			// If the controller is not available, the flag is cleared and nothing else happens.
			if (controller != null) {
				controller.logIn(new GooglePlusController.Delegate() {	
					@Override
					public void onGoogleSignIn(String googleId, String accessToken) {
						UserAccountFacade.loginWithGooglePlus(accessToken, new OperationCallback<UserAccountResponse>(getContext()) {
							@Override
							protected void onResponse(UserAccountResponse response) {
								if (response.isOk()) {
									DashboardActivity.show(getContext());
									finishParentActivity();
								}
								else {
									String message = getString(R.string.activityLogin_errorGooglePlus);
									showError(message);
									
									// When the server rejects the Google token, the Google session
									// is logged out before taps are accepted again.
									controller.logOut();
									
									enableButtons();
								}
							}
						});
					}
				});	
			}
			else {
				enableButtons();
			}
		}
	}
	
	private void onFacebookClicked() {
		// A new controller is created for each tap and replaces any earlier one, so
		// onActivityResult forwards results to the latest controller.
		facebookController = new FacebookController(getParentActivity());
		facebookController.connect(new ConnectionCallback() {			
			@Override
			public void onComplete() {
				String facebookToken = facebookController.getAccessToken();
				// A missing or empty token after the connection completes gets the same error as a
				// failed connection.
				if (!StringUtils.isEmpty(facebookToken)) {
					UserAccountFacade.loginWithFacebook(facebookToken, new OperationCallback<UserAccountResponse>(getContext()) {
						@Override
						protected void onResponse(UserAccountResponse response) {
							if (response.isOk()) {
								DashboardActivity.show(getContext());
								finishParentActivity();	
							}
							else {
								String message = getString(R.string.activityLogin_errorFacebook);
								showError(message);
								
								enableButtons();
							}
						}
					});
				}
				else {
					String message = getString(R.string.activityLogin_errorFacebook);
					showError(message);
					
					enableButtons();
				}
			}
			
			@Override
			public void onError() {
				String message = getString(R.string.activityLogin_errorFacebook);
				showError(message);
				
				enableButtons();
			}
		});
	}
	
	private void onTwitterClicked() {
		final TwitterController twitterController = getController(TwitterController.class);
		
		twitterController.logIn(new ConnectionCallback() {			
			@Override
			public void onComplete() {
				// The token and token secret from the finished Twitter login are sent to the
				// server together.
				String oauthToken = twitterController.getOauthToken();
				String oauthTokenSecret = twitterController.getOauthTokenSecret();
				
				UserAccountFacade.loginWithTwitter(oauthToken, oauthTokenSecret, new OperationCallback<UserAccountResponse>() {
					@Override
					protected void onResponse(UserAccountResponse response) {
						if (response.isOk()) {
							DashboardActivity.show(getContext());
							finishParentActivity();
						}
						else {
							String message = getString(R.string.activityLogin_errorTwitter);
							showError(message);
							
							enableButtons();
						}
					}
				});				
			}
			
			@Override
			public void onError() {
				String message = getString(R.string.activityLogin_errorTwitter);
				showError(message);
				
				enableButtons();
			}
		});
	}
}
