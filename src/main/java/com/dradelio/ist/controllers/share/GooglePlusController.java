/*
 * Signs a user in through a Google Play services PlusClient and hands the account name and an
 * OAuth2 token to a Delegate. logIn connects the client, and onConnected starts a background task
 * that fetches a token for the login, email and profile scopes; the task's onPostExecute then
 * calls the delegate on the UI thread. Connection failures and recoverable token errors start a
 * resolution screen, and an OK result routed back through onActivityResult retries logIn. One
 * progress dialog is shown from the connect until the token task ends. When the app is restricted
 * the client is null, and every public method and callback returns without acting.
 */
package com.dradelio.ist.controllers.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.libdroid.activity.ActivityResultObserver;
import com.dradelio.libdroid.controller.Controller;

import java.io.IOException;

public class GooglePlusController implements Controller, 
										    ActivityResultObserver,
											GooglePlayServicesClient.ConnectionCallbacks,
											GooglePlayServicesClient.OnConnectionFailedListener {

	private static final String TAG = "GooglePlusController";
	
	/**
	 * Shared by connection-failure resolutions and token recovery screens, so both paths come back
	 * together in onActivityResult.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private static final String ACTIVITY_ADD = "http://schemas.google.com/AddActivity";
	private static final String ACTIVITY_CREATE = "http://schemas.google.com/CreateActivity";
	
	private static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
	private static final String SCOPE_LOGIN = "https://www.googleapis.com/auth/plus.login";
	private static final String SCOPE_PROFILE = "https://www.googleapis.com/auth/userinfo.profile";
	
	private final Activity      activity;
    private final PlusClient client;
    /**
     * Holds the delegate from the latest logIn. It is read only when a token task finishes, so a
     * later logIn redirects any result still pending.
     */
    private       Delegate      delegate;
    private ProgressDialog progressDlg;

    public interface Delegate {
        void onGoogleSignIn(String email, String token);
    }
    
    // Returns null when the app is restricted, which disables this controller
    private PlusClient buildClient() {
    	PlusClient client = null;
    	if (!Settings.isAppRestricted()) {
    		PlusClient.Builder builder = new PlusClient.Builder(activity, this, this);
    		builder.clearScopes();
    		builder.setActions(ACTIVITY_ADD, ACTIVITY_CREATE);
    		builder.setScopes(SCOPE_LOGIN, SCOPE_EMAIL, SCOPE_PROFILE);
    		client = builder.build();
    	}
    	return client;
    }
    
    public GooglePlusController(Activity activity) {
        this.activity = activity;
        this.client = buildClient();
    }


    /**
     * Without a client the delegate is not stored and the call is ignored.
     */
    public void logIn(Delegate delegate) {
    	if (client != null) {
    		this.delegate = delegate;
    		logIn();
    	}
    }
    
    private void logIn() {
        // Prevents a second connect while one is in flight. When already connected, a new token
        // is fetched for the current delegate.
        if ((client != null) && !client.isConnecting() && !client.isConnected()) {
        	showProgress();
            client.connect();
        } else {
            // Also reached while a connect is in flight. In that case retrieveAccessToken does
            // nothing, because the client is not yet connected, and the pending onConnected
            // fetches the token instead.
            retrieveAccessToken();
        }
    }

    public void logOut() {
        if (client != null && client.isConnected()) {
        	// Revokes the app's access as well as disconnecting. The listener disconnects again
        	// only if the client still reports connected.
        	client.revokeAccessAndDisconnect(new PlusClient.OnAccessRevokedListener() {
                @Override
                public void onAccessRevoked(ConnectionResult connectionResult) {
                	if (client.isConnected()) {
                        client.disconnect(); 
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        /* Nothing to do */
    }

    @Override
    public void onPause() {
        /* Nothing to do */
    }

    @Override
    public void onStart() {
        /* Nothing to do */
    }

    @Override
    public void onStop() {
        /* Nothing to do */
    }

    @Override
    public void onDestroy() {
        /* Nothing to do */
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (client != null) {
	        // A cancelled or failed resolution leaves the user signed out, and the delegate is not
	        // called.
	        if ((requestCode == REQUEST_CODE_RESOLVE_ERR) && (resultCode == Activity.RESULT_OK)) {
	            logIn();
	        }
    	}
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    	if (client != null) {
    		retrieveAccessToken();
    	}
    }

    @Override
    public void onDisconnected() {
    	if (client != null) {
    		hideProgress();
    	}
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	if (client != null) {
	    	hideProgress();
	        
	    	// Without a resolution the attempt ends here: the dialog is already gone and the
	    	// delegate is never called.
	    	if (result.hasResolution()) {
	            try {
	                result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
	            } catch (IntentSender.SendIntentException e) {
	                // If the resolution intent can no longer be sent, connecting is tried again
	                // directly, which shows the progress dialog again.
	                logIn();
	            }
	        }
    	}
    }

    private void retrieveAccessToken() {
    	
    	if (client != null && client.isConnected()) {
	
	        AsyncTask<String, String, String> getTokenTask = new AsyncTask<String, String, String>() {
	
	            private String accountName;
	            private Intent recoveryIntent;
	
	            @Override
	            protected String doInBackground(String... params) {
	            	
	                // Taken from client.getAccountName on the UI thread before execute. It is
	                // reused in onPostExecute as the email passed to the delegate.
	                accountName = params[0];
	
	                String       retrievedToken   = null;
	                // Builds "oauth2:" followed by the login, email and profile scope URLs,
	                // separated by single spaces; this is the form GoogleAuthUtil.getToken takes
	                // for several scopes.
	                String       scope            = "oauth2:" + SCOPE_LOGIN + " " + SCOPE_EMAIL + " " + SCOPE_PROFILE;
	
	                // Every failure leaves the token null, and the delegate is not called. A
	                // recoverable one starts its recovery screen in onPostExecute, and a good result
	                // there logs in again through onActivityResult.
	                try {
	                    retrievedToken = GoogleAuthUtil.getToken(activity, accountName, scope);
	
	                } catch (UserRecoverableAuthException ex) {
	                    recoveryIntent = ex.getIntent();
	
	                } catch (GoogleAuthException ex) {
	                    // ignored, no token
	
	                } catch (IOException ex) {
	                    // ignored, no token
	
	                } catch (Exception ex) {
	                    // ignored, no token
	                }
	
	                return retrievedToken;
	            }
	
	
	            @Override
	            protected void onPreExecute() {
	            	// Keeps the dialog opened by logIn if it is still showing, because
	            	// showProgress creates a new one only while progressDlg is null.
	            	showProgress();
	                super.onPreExecute();
	            }
	
	
	            @Override
	            protected void onPostExecute(String token) {
	            	
	            	hideProgress();
	            	
	                if (recoveryIntent != null) {
	                    // A recovery intent exists only when getToken threw. In that case the
	                    // token is null, so the delegate check below is skipped.
	                    activity.startActivityForResult(recoveryIntent, REQUEST_CODE_RESOLVE_ERR);
	                }
	                if ((token != null) && (delegate != null)) {
	                    delegate.onGoogleSignIn(accountName, token);
	                }
	            }
	        };
	
	        // Runs only while the client is connected; otherwise nothing happens and no dialog is
	        // shown.
	        getTokenTask.execute(client.getAccountName());
    	}
    }
    
    
    private void showProgress() {
    	if (client != null) {
	    	// At most one dialog is held, so repeated calls while it is showing do nothing. The
	    	// last argument makes the dialog indeterminate.
	    	if (progressDlg == null) {
	    		progressDlg = ProgressDialog.show(activity, "", activity.getString(R.string.text_progress), true);
	    	}
    	}
    }
    
    private void hideProgress() {
    	if (client != null) {
	    	if (progressDlg != null) {    		
	    		progressDlg.dismiss();
	    		// Cleared so that the next showProgress creates a fresh dialog instead of reusing
	    		// the dismissed one.
	    		progressDlg = null;
	    	}
    	}
    }
}
