/*
 * Each row's linked state starts from the session's cached user account and afterwards changes
 * only when the server answers a link or unlink request, after which the adapter is refreshed.
 * Guest accounts get an error instead of any network action. Each network is reached through its
 * own controller from getController. The Facebook controller is kept in a field so that activity
 * results can be passed to it. On a successful link the row's name comes from the server reply,
 * except Google+, which uses the account name from sign-in.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.ist.controllers.share.FacebookController;
import com.dradelio.ist.controllers.share.GooglePlusController;
import com.dradelio.ist.controllers.share.TwitterController;
import com.dradelio.ist.controllers.share.callback.ConnectionCallback;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.UserAccountNetworks;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

/**
 * Page with Twitter, Facebook and Google+ rows. Tapping a row links that network if the row is
 * not linked, otherwise asks before unlinking it.
 */
public class PlayerSettingsSocialPagePresenter extends ListPresenter {
	
	private final PresenterListAdapter<PlayerSettingsSocialItemPresenter> sectionMenu =
		new PresenterListAdapter<PlayerSettingsSocialItemPresenter>();
	
	/**
	 * Read once when the page is built and not read again. Later link and unlink results change
	 * only the rows, never this snapshot. It may be null, which updateLinkedStatus handles.
	 */
	private final UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
	
	/**
	 * Null until the first Facebook link attempt; onActivityResult checks for that before
	 * forwarding.
	 */
	private FacebookController facebookController;
	
	/**
	 * The three rows are kept in fields so the click listener can tell them apart by reference.
	 */
	private final PlayerSettingsSocialItemPresenter twitterItem;
	private final PlayerSettingsSocialItemPresenter facebookItem;
	private final PlayerSettingsSocialItemPresenter googlePlusItem;
	
	
	public PlayerSettingsSocialPagePresenter(Context context) {
		super(context, R.layout.page_player_settings_social);
		
		twitterItem = new PlayerSettingsSocialItemPresenter(
			context,
			R.string.activityPlayerSettings_networkTwitter,
			R.drawable.ic_social_twitter);
		facebookItem = new PlayerSettingsSocialItemPresenter(
			context,
			R.string.activityPlayerSettings_networkFacebook,
			R.drawable.ic_social_facebook);
		googlePlusItem = new PlayerSettingsSocialItemPresenter(
			context,
			R.string.activityPlayerSettings_networkGooglePlus,
			R.drawable.ic_social_google);
		
		sectionMenu.add(twitterItem);
		sectionMenu.add(facebookItem);
		sectionMenu.add(googlePlusItem);
		
		// Run before the section is attached, so the first display already shows each row's linked
		// state.
		updateLinkedStatus();
				
		addSection(
			sectionMenu,
			new PresenterListClickListener<PlayerSettingsSocialItemPresenter>(sectionMenu) {
				@Override
				public void onSelection(
						PlayerSettingsSocialItemPresenter selectedItem,
						View v) {
					// The guest check comes first, so a guest account never starts a login, link
					// or unlink for any row.
					if (SessionCache.INSTANCE.isUsingGuestAccount()) {
						showError(R.string.activityPlayerSettings_errorGuestAccount);
					} else if (selectedItem == twitterItem) {
						updateTwitterNetwork(selectedItem);
					} else if (selectedItem == facebookItem) {
						updateFacebookNetwork(selectedItem);
					} else if (selectedItem == googlePlusItem) {
						updateGooglePlusNetwork(selectedItem);
					}
				}
			});
	}
	
	
	/**
	 * A network counts as linked when its display value is non-null: the name for Twitter and
	 * Facebook, the email for Google+. For example, networks with a Facebook entry named "A" and
	 * no Twitter or Google+ entry leave only the Facebook row linked, showing "A". A null account
	 * or null networks leaves all three rows unlinked with null names.
	 */
	private void updateLinkedStatus() {
		UserAccountNetworks networks =
			userAccount == null ? null : userAccount.getNetworks();
		String twitterName = null;
		String facebookName = null;
		String googlePlusName = null;
		if (networks != null) {
			if (networks.getFacebook() != null) {
				facebookName = networks.getFacebook().getName();
			}
			if (networks.getTwitter() != null) {
				twitterName = networks.getTwitter().getName();
			}
			if (networks.getGooglePlus() != null) {
				googlePlusName = networks.getGooglePlus().getEmail();
			}
		}
		twitterItem.setLinked(twitterName != null);
		twitterItem.setName(twitterName);
		facebookItem.setLinked(facebookName != null);
		facebookItem.setName(facebookName);
		googlePlusItem.setLinked(googlePlusName != null);
		googlePlusItem.setName(googlePlusName);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (facebookController != null) {
			// Facebook gets the result before the superclass does, and only after a Facebook link
			// has been started on this page.
			facebookController.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * When the Twitter row is not linked, logs in and sends the OAuth token and secret to the server;
	 * otherwise it confirms, then unlinks. Login errors are ignored and nothing is shown.
	 */
	private void updateTwitterNetwork(
			final PlayerSettingsSocialItemPresenter item) {
		if (!item.isLinked()) {
			final TwitterController twitterController =
				getController(TwitterController.class);
			twitterController.logIn(new ConnectionCallback() {
				@Override
				public void onComplete() {
					// Runs once login completes; the OAuth token and secret are read from the
					// controller at this point, not passed in the callback.
					UserAccountFacade.linkWithTwitter(
						twitterController.getOauthToken(),
						twitterController.getOauthTokenSecret(),
						new OperationCallback<UserAccountResponse>() {
							@Override
							protected void onResponse(UserAccountResponse r) {
								if (r.isOk()) {
									// The shown name is taken from the Twitter entry of the
									// account data in the reply, so a successful reply must carry
									// that entry.
									item.setName(
										r.getData().getNetworks().getTwitter().getName());
									item.setLinked(true);
									// Refreshing the adapter rebinds the rows, so initView picks
									// up the new name and linked flag.
									sectionMenu.refresh();
								} else {
									showError(
										getString(R.string.activityPlayerSettings_errorLinkTwitter));
								}
							}
						});
				}
				@Override
				public void onError() {
				}
			});
		} else {
			ConfirmationDialog.show(
				getContext(),
				getString(R.string.activityPlayerSettings_networkTwitter),
				getString(R.string.activityPlayerSettings_msgSignOut),
				new ConfirmationDialog.Callback() {
					@Override
					public void onYes() {
						UserAccountFacade.unlinkTwitter(
							new OperationCallback<UserAccountResponse>() {
								@Override
								protected void onResponse(UserAccountResponse r) {
									if (r.isOk()) {
										// Only the flag is cleared; the old name stays set but is
										// not shown, because initView hides the linked text when
										// the row is unlinked.
										item.setLinked(false);
										sectionMenu.refresh();
									} else {
										showError(
											getString(R.string.activityPlayerSettings_errorUnlinkTwitter));
									}
								}
							});
					}
					
					@Override
					public void onNo() {
						// Do nothing.
					}
				});
		}
	}
	
	
	private void updateFacebookNetwork(
			final PlayerSettingsSocialItemPresenter item) {
		if (!item.isLinked()) {
			// Stored in the field before connect, so onActivityResult can reach the controller
			// while the connection is still in progress.
			facebookController = getController(FacebookController.class);
			facebookController.connect(new ConnectionCallback() {
				@Override
				public void onComplete() {
					// With no access token the completion ends silently: no request is sent and no
					// error is shown.
					if (facebookController.getAccessToken() != null) {
						UserAccountFacade.linkWithFacebook(
							facebookController.getAccessToken(),
							new OperationCallback<UserAccountResponse>() {
								@Override
								protected void onResponse(UserAccountResponse r) {
									if (r.isOk()) {
										item.setName(
											r.getData().getNetworks().getFacebook().getName());
										item.setLinked(true);
										sectionMenu.refresh();
									} else {
										showError(
											getString(R.string.activityPlayerSettings_errorLinkFacebook));
									}
								}
							});
					}
				}
				@Override
				public void onError() {
				}
			});
		} else {
			ConfirmationDialog.show(
				getContext(),
				getString(R.string.activityPlayerSettings_networkFacebook),
				getString(R.string.activityPlayerSettings_msgSignOut),
				new ConfirmationDialog.Callback() {
					@Override
					public void onYes() {
						UserAccountFacade.unlinkFacebook(
							new OperationCallback<UserAccountResponse>() {
								@Override
								protected void onResponse(UserAccountResponse response) {
									if (response.isOk()) {
										item.setLinked(false);
										sectionMenu.refresh();
									} else {
										showError(
											getString(R.string.activityPlayerSettings_errorUnlinkFacebook));
									}
								}
							});
					}
					
					@Override
					public void onNo() {
						// Do nothing.
					}
				});
		}
	}
	
	
	private void updateGooglePlusNetwork(
			final PlayerSettingsSocialItemPresenter item) {
		if (!item.isLinked()) {
			GooglePlusController googlePlusController =
				getController(GooglePlusController.class);
			// When no Google+ controller is available, tapping an unlinked row does nothing.
			if (googlePlusController != null) {
				googlePlusController.logIn(
					new GooglePlusController.Delegate() {
						@Override
						public void onGoogleSignIn(
								final String accountName,
								String accessToken) {
							// Only the access token is sent; on success the row shows the account
							// name from sign-in, not a value from the reply.
							UserAccountFacade.linkWithGooglePlus(
								accessToken,
								new OperationCallback<UserAccountResponse>() {
									@Override
									protected void onResponse(UserAccountResponse r) {
										if (r.isOk()) {
											item.setName(accountName);
											item.setLinked(true);
											sectionMenu.refresh();
										} else {
											showError(
												getString(R.string.activityPlayerSettings_errorLinkGooglePlus));
										}
									}
								});
						}
					});
			}
		} else {
			// Unlinking follows the same confirm-then-request flow as the other networks. Choosing
			// No leaves the row as it is.
			ConfirmationDialog.show(
				getContext(),
				getString(R.string.activityPlayerSettings_networkGooglePlus),
				getString(R.string.activityPlayerSettings_msgSignOut),
				new ConfirmationDialog.Callback() {
					@Override
					public void onYes() {
						UserAccountFacade.unlinkGooglePlus(
							new OperationCallback<UserAccountResponse>() {
								@Override
								protected void onResponse(UserAccountResponse r) {
									if (r.isOk()) {
										item.setLinked(false);
										sectionMenu.refresh();
									} else {
										showError(
											getString(R.string.activityPlayerSettings_errorUnlinkGooglePlus));
									}
								}
							});
					}
					
					@Override
					public void onNo() {
						// Do nothing.
					}
				});
		}
	}
	
}
