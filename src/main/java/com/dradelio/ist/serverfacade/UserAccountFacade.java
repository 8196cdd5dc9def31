/*
 * Sends user-account requests to the server and mirrors their results into the shared
 * SessionCache. Each network method starts from the common headers and argument map of
 * RequestFacade, adds its own fields, and runs the request through RequestFactory. The completion
 * callback parses the reply with ResponseParser, updates the session on success, and then hands a
 * response to the caller's callback if one was given. Password and social logins chain into get,
 * so the caller receives the full account rather than the login reply. Link, unlink and update
 * methods send the change, then edit the cached UserAccount and write it back through
 * setUserAccount.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.analytic.AnalyticFacade;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.model.UserAccountNetworks;
import com.dradelio.ist.model.response.EmptyResponse;
import com.dradelio.ist.model.response.LoginResponse;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.HashDigest;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Map;

public class UserAccountFacade {

	/**
	 * Registers a new account and signs it in. Optional fields (dob, phone and each address part)
	 * are added only when present. On an OK reply the session is stored and the account is marked
	 * as first-time. The caller's callback gets the raw LoginResponse whether or not it succeeded.
	 */
	public static void create( final String email,
			final String password,
			final String phone,
			final Player player,
			final UserAccountAddress address,
			final OperationCallback<LoginResponse> callback ) {

		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		// The password argument carries only the hash; see manglePassword for how email and
		// password are combined.
		String secret = manglePassword( email, password );
		args.put( "email", email );
		args.put( "password", secret );

		args.put( "name", player.getName() );
		// Every argument value is a String, so height 180 is sent as "180" and the unit preference
		// as "true" or "false".
		args.put( "height", Integer.toString( player.getHeight() ) );
		args.put( "preferMetric", Boolean.toString( player.isPreferMetric() ) );

		if ( player.getDob() != null ) {
			// Date of birth is sent as the millisecond value from getTime; a null date leaves the
			// key out instead of sending an empty value.
			args.put( "dob", Long.toString( player.getDob().getTime() ) );
		}
		if ( !StringUtils.isEmpty( phone ) ) {
			args.put( "phone", phone );
		}

		// Each address part is sent only when non-empty, so blank parts are omitted from the
		// request rather than sent as empty strings.
		if ( !StringUtils.isEmpty( address.getAddress() ) ) {
			args.put( "address", address.getAddress() );
		}
		if ( !StringUtils.isEmpty( address.getCity() ) ) {
			args.put( "city", address.getCity() );
		}
		if ( !StringUtils.isEmpty( address.getState() ) ) {
			args.put( "state", address.getState() );
		}
		if ( !StringUtils.isEmpty( address.getZip() ) ) {
			args.put( "zip", address.getZip() );
		}
		if ( !StringUtils.isEmpty( address.getCountry() ) ) {
			args.put( "country", address.getCountry() );
		}

		NetworkOperation operation = UrlNetworkOperation.get( headers, args );

		RequestFactory.createLiveRequest( "useraccount/create" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						LoginResponse r = ResponseParser.parseResponse( response, LoginResponse.class );
						// The cache is updated before the event and the callback run, so code
						// reacting to either already sees the new session.
						if ( r.isOk() ) {
							SessionCache.INSTANCE.updateSession( r.getData() );
							// A freshly created account is flagged first-time in the session,
							// while the persisted firstTime flag is cleared, so isFirstTime
							// returns false on later social logins from this device.
							SessionCache.INSTANCE.setFirstTime( true );
							DatastoreFacade.setBooleanValue( "firstTime", false );
							AnalyticFacade.trackLogin( AnalyticFacade.LoginMechanism.Account );
							EventBus.fire( "logged_in" );
						}
						if ( callback != null ) callback.execute( r );
					}
				} );
	}

	/**
	 * Fetches the current account and caches it unless the reply is null or marked lost; the
	 * callback still receives the reply, including a null or lost one.
	 */
	public static void get( final OperationCallback<UserAccountResponse> callback ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createRequest( "useraccount/get" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						UserAccountResponse r = ResponseParser.parseResponse( response, UserAccountResponse.class );
						if ( r != null && !r.isLost() ) {
							SessionCache.INSTANCE.setUserAccount( r.getData() );
						}
						if ( callback != null ) {
							callback.execute( r );
						}
					}
				} );
	}

	/**
	 * On an OK reply the session is stored and get is then called with the same callback, so the
	 * caller is notified once, by the account fetch, not by the login itself. On failure the login
	 * reply is wrapped in a UserAccountResponse so both outcomes share one callback type.
	 */
	public static void login( final String email, final String password, final OperationCallback<UserAccountResponse> callback ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "email", email );
		args.put( "password", manglePassword( email, password ) );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/login" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						LoginResponse r = ResponseParser.parseResponse( response, LoginResponse.class );
						if ( r.isOk() ) {
							SessionCache.INSTANCE.updateSession( r.getData() );
							// Unlike create, a password login marks the session as not first-time
							// and clears the persisted flag.
							SessionCache.INSTANCE.setFirstTime( false );
							DatastoreFacade.setBooleanValue( "firstTime", false );
							AnalyticFacade.trackLogin( AnalyticFacade.LoginMechanism.Account );
							EventBus.fire( "logged_in" );
							get( callback );
						}
						else if ( callback != null ) {
							callback.execute( new UserAccountResponse( r ) );
						}
					}
				} );
	}

	/**
	 * Social logins follow the password-login flow but decide the first-time flag with
	 * isFirstTime, which also consumes the persisted flag, and they do not call trackLogin.
	 */
	public static void loginWithFacebook( final String accessToken, final OperationCallback<UserAccountResponse> callback ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "accessToken", accessToken );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/loginWithFacebook" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						LoginResponse r = ResponseParser.parseResponse( response, LoginResponse.class );
						if ( r.isOk() ) {
							SessionCache.INSTANCE.updateSession( r.getData() );
							SessionCache.INSTANCE.setFirstTime( isFirstTime( r.getData() ) );
							EventBus.fire( "logged_in" );
							get( callback );
						}
						else if ( callback != null ) {
							callback.execute( new UserAccountResponse( r ) );
						}
					}
				} );
	}

	/**
	 * Same flow as loginWithFacebook with a Google Plus access token.
	 */
	public static void loginWithGooglePlus( final String accessToken, final OperationCallback<UserAccountResponse> callback ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "accessToken", accessToken );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/loginWithGooglePlus" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						LoginResponse r = ResponseParser.parseResponse( response, LoginResponse.class );
						if ( r.isOk() ) {
							SessionCache.INSTANCE.updateSession( r.getData() );
							SessionCache.INSTANCE.setFirstTime( isFirstTime( r.getData() ) );
							EventBus.fire( "logged_in" );
							get( callback );
						}
						else if ( callback != null ) {
							callback.execute( new UserAccountResponse( r ) );
						}
					}
				} );
	}

	/**
	 * Same flow again, but Twitter needs both the token and its secret.
	 */
	public static void loginWithTwitter( final String accessToken, final String accessTokenSecret, final OperationCallback<UserAccountResponse> callback ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "accessToken", accessToken );
		args.put( "accessTokenSecret", accessTokenSecret );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/loginWithTwitter" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						LoginResponse r = ResponseParser.parseResponse( response, LoginResponse.class );
						if ( r.isOk() ) {
							SessionCache.INSTANCE.updateSession( r.getData() );
							SessionCache.INSTANCE.setFirstTime( isFirstTime( r.getData() ) );
							EventBus.fire( "logged_in" );
							get( callback );
						}
						else if ( callback != null ) {
							callback.execute( new UserAccountResponse( r ) );
						}
					}
				} );
	}

	/**
	 * Builds a local-only session with the fixed id GUEST and the players from PlayerFacade; no
	 * request is sent, so logged_in fires synchronously.
	 */
	public static void loginWithGuest() {
		LoginResponse.LoginData loginData = new LoginResponse.LoginData();
		UserAccount userAccount = new UserAccount();
		userAccount.setId( "GUEST" );
		userAccount.setPlayers( PlayerFacade.getPlayerList() );
		loginData.setUserAccount( userAccount );

		SessionCache.INSTANCE.updateSession( loginData );
		SessionCache.INSTANCE.setFirstTime( true );
		EventBus.fire( "logged_in" );
	}

	/**
	 * Asks the server for a password reset for the email; nothing is cached and the callback just
	 * receives the parsed EmptyResponse.
	 */
	public static void resetPassword( final String email, final OperationCallback<EmptyResponse> callback ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "email", email );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/resetPasswordByEmail" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						if ( callback != null ) {
							callback.execute( ResponseParser.parseResponse( response, EmptyResponse.class ) );
						}
					}
				} );
	}

	/**
	 * Queues the change with RequestFacade.addToQueue instead of sending it now, then edits the
	 * cached account at once, so the local copy shows the new value before any server reply.
	 * fieldName is used as the request key as given.
	 */
	public static void update( String fieldName, String updatedValue ) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		// Calls that act on an existing account add the session token from SessionCache as an
		// argument; the login calls do not.
		args.put( "session", SessionCache.INSTANCE.getSession() );

		args.put( fieldName, updatedValue );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFacade.addToQueue( "useraccount/update", operation );

		// Mirror the change in the cached user account
		updateUserAccount( fieldName, updatedValue );
	}

	// ================================================
	// Facebook
	// ================================================
	public static void linkWithFacebook( final String accessToken, final OperationCallback<UserAccountResponse> callback ) {
		// Links or unlinks Facebook: an empty access token means unlink, which is how
		// unlinkFacebook reuses this method. The cached account changes only on an OK reply, and
		// the callback gets the reply either way.
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "session", SessionCache.INSTANCE.getSession() );

		args.put( "accessToken", accessToken );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/linkWithFacebook" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						UserAccountResponse r = ResponseParser.parseResponse( response, UserAccountResponse.class );
						if ( r.isOk() ) {
							if ( !StringUtils.isEmpty( accessToken ) ) {
								// The name stored locally is the one from the server reply, not
								// anything supplied by the client.
								linkWithFacebook( r.getData().getNetworks().getFacebook().getName() );
							}
							else {
								unlinkFacebook();
							}
						}
						if ( callback != null ) callback.execute( r );
					}
				} );
	}

	/**
	 * Sends an empty token through linkWithFacebook; on an OK reply its handler takes the unlink
	 * branch and clears the cached Facebook entry.
	 */
	public static void unlinkFacebook( final OperationCallback<UserAccountResponse> callback ) {
		linkWithFacebook( "", callback );
	}

	/**
	 * Creates the networks holder and its Facebook entry when absent, so setting the name cannot
	 * hit a null, then stores the account back in the session cache.
	 */
	private static void linkWithFacebook( String facebookName ) {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getNetworks() == null ) {
			userAccount.setNetworks( new UserAccountNetworks() );
		}
		if ( userAccount.getNetworks().getFacebook() == null ) {
			userAccount.getNetworks().setFacebook( new UserAccountNetworks.Facebook() );
		}
		userAccount.getNetworks().getFacebook().setName( facebookName );
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	/**
	 * Drops only the Facebook entry and keeps the networks holder; an account without a holder is
	 * left as is and still written back.
	 */
	private static void unlinkFacebook() {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getNetworks() != null ) {
			userAccount.getNetworks().setFacebook( null );
		}
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	// ================================================
	// GooglePlus
	// ================================================
	public static void linkWithGooglePlus( final String accessToken, final OperationCallback<UserAccountResponse> callback ) {
		// Same link-or-unlink flow as for Facebook, except the cached value is the Google Plus
		// email the server returned.
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "session", SessionCache.INSTANCE.getSession() );

		args.put( "accessToken", accessToken );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/linkWithGooglePlus" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						UserAccountResponse r = ResponseParser.parseResponse( response, UserAccountResponse.class );
						if ( r.isOk() ) {
							if ( !StringUtils.isEmpty( accessToken ) ) {
								linkWithGooglePlus( r.getData().getNetworks().getGooglePlus().getEmail() );
							}
							else {
								unlinkGooglePlus();
							}
						}
						if ( callback != null ) callback.execute( r );
					}
				} );
	}

	public static void unlinkGooglePlus( final OperationCallback<UserAccountResponse> callback ) {
		linkWithGooglePlus( "", callback );
	}

	/**
	 * Mirrors the Facebook helper: build missing holders, set the email, write the account back.
	 */
	private static void linkWithGooglePlus( String googlePlusEmail ) {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getNetworks() == null ) {
			userAccount.setNetworks( new UserAccountNetworks() );
		}
		if ( userAccount.getNetworks().getGooglePlus() == null ) {
			userAccount.getNetworks().setGooglePlus( new UserAccountNetworks.GooglePlus() );
		}
		userAccount.getNetworks().getGooglePlus().setEmail( googlePlusEmail );
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	private static void unlinkGooglePlus() {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getNetworks() != null ) {
			userAccount.getNetworks().setGooglePlus( null );
		}
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	// ================================================
	// Twitter
	// ================================================
	public static void linkWithTwitter( final String accessToken, final String accessTokenSecret, final OperationCallback<UserAccountResponse> callback ) {
		// Twitter linking sends both token and secret; unlinkTwitter passes empty strings for
		// both, and only the token decides the unlink branch.
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		args.put( "session", SessionCache.INSTANCE.getSession() );

		args.put( "accessToken", accessToken );
		args.put( "accessTokenSecret", accessTokenSecret );
		NetworkOperation operation = UrlNetworkOperation.post( headers, args );

		RequestFactory.createLiveRequest( "useraccount/linkWithTwitter" )
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						UserAccountResponse r = ResponseParser.parseResponse( response, UserAccountResponse.class );
						if ( r.isOk() ) {
							if ( !StringUtils.isEmpty( accessToken ) ) {
								linkWithTwitter( r.getData().getNetworks().getTwitter().getName() );
							}
							else {
								unlinkTwitter();
							}
						}
						if ( callback != null ) callback.execute( r );
					}
				} );
	}

	public static void unlinkTwitter( final OperationCallback<UserAccountResponse> callback ) {
		linkWithTwitter( "", "", callback );
	}

	private static void linkWithTwitter( String twitterName ) {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getNetworks() == null ) {
			userAccount.setNetworks( new UserAccountNetworks() );
		}
		if ( userAccount.getNetworks().getTwitter() == null ) {
			userAccount.getNetworks().setTwitter( new UserAccountNetworks.Twitter() );
		}
		userAccount.getNetworks().getTwitter().setName( twitterName );
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	private static void unlinkTwitter() {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getNetworks() != null ) {
			userAccount.getNetworks().setTwitter( null );
		}
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	/**
	 * Mirrors an update into the cached account. Only address, city, state, country and zip are
	 * copied, matched by name. Any other field name changes nothing here, except that an empty
	 * UserAccountAddress is attached if the account had none.
	 */
	private static void updateUserAccount( String fieldName, String updatedValue ) {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		if ( userAccount.getAddress() == null ) {
			userAccount.setAddress( new UserAccountAddress() );
		}
		if ( StringUtils.equals( fieldName, "address" ) ) {
			userAccount.getAddress().setAddress( updatedValue );
		}
		else if ( StringUtils.equals( fieldName, "city" ) ) {
			userAccount.getAddress().setCity( updatedValue );
		}
		else if ( StringUtils.equals( fieldName, "state" ) ) {
			userAccount.getAddress().setState( updatedValue );
		}
		else if ( StringUtils.equals( fieldName, "country" ) ) {
			userAccount.getAddress().setCountry( updatedValue );
		}
		else if ( StringUtils.equals( fieldName, "zip" ) ) {
			userAccount.getAddress().setZip( updatedValue );
		}
		SessionCache.INSTANCE.setUserAccount( userAccount );
	}

	// =============================
	// Helpers
	// =============================

	private static String manglePassword( String email, String password ) {
		String salt = email.toUpperCase();
		return HashDigest.md5( password + salt );
	}

	/**
	 * Decides whether a social login counts as first-time. It returns true only when the reply
	 * carries an account, the persisted firstTime flag is still set (it defaults to true when
	 * missing), and the account was created within ten minutes of now. The flag is cleared on the
	 * first check that has an account, so at most one such call per stored flag returns true.
	 */
	private static boolean isFirstTime( LoginResponse.LoginData data ) {
		boolean result = true;
		if ( data == null
				|| data.getUserAccount() == null ) {

			result = false;
		}
		else {
			UserAccount userAccount = data.getUserAccount();
			boolean firstTime = DatastoreFacade.getBooleanValue( "firstTime", true );
			// The absolute difference lets a creation time slightly ahead of the device clock
			// count as recent. Ten minutes is 600000 ms: an account created 3 minutes ago (delta
			// 180000) passes, and one created 15 minutes ago does not.
			long delta = Math.abs( System.currentTimeMillis() - userAccount.getCreatedOn() );
			if ( firstTime ) {
				DatastoreFacade.setBooleanValue( "firstTime", false );
			}
			if ( !firstTime
					|| delta >= ( 1000 * 60 * 10 ) ) {

				result = false;
			}
		}
		return result;
	}

}
