// Stand-in for Google Play services Plus com.google.android.gms.plus (not served by any registry):
// no network; connect succeeds on the main thread as the account set in accountName.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient implements GooglePlayServicesClient {

	public static String accountName = "player@example.com";

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {

		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		/**
		 * Context, failure listener, scopes and actions are ignored here, unlike Play services,
		 * which use them.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks cb, GooglePlayServicesClient.OnConnectionFailedListener fl) {
			this.callbacks = cb;
		}

		public Builder clearScopes() {
			return this;
		}

		public Builder setActions(String... actions) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks);
		}
	}

	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Never fails: onConnected is always posted to the main thread, whereas Play services can
	 * report onConnectionFailed instead.
	 */
	public void connect() {
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connecting) {
					connecting = false;
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public String getAccountName() {
		return accountName;
	}

	public void revokeAccessAndDisconnect(final OnAccessRevokedListener l) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onAccessRevoked(new ConnectionResult());
				connected = false;
			}
		});
	}
}
