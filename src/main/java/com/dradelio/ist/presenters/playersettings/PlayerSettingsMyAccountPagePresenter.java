/*
 * The account settings page: a list with four entries that open the edit-info, video and audio
 * pages or log out, plus a version label. Each sub-page is created on its first tap, kept in a
 * field, and pushed again on later taps. Log out asks for confirmation first. It then disconnects
 * the device, clears the session cache, fires the logged_out event, opens the login screen and
 * finishes the parent activity.
 */
package com.dradelio.ist.presenters.playersettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.LoginActivity;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;
import com.dradelio.libdroid.widget.listview.PresenterListClickListener;

public class PlayerSettingsMyAccountPagePresenter extends ListPresenter {

  /**
   * The only list section on the page. The click listener tells entries apart by identity,
   * comparing with the four item fields.
   */
  private final PresenterListAdapter<PlayerSettingsItemPresenter> sectionMenu =
      new PresenterListAdapter<PlayerSettingsItemPresenter>();
  private final PlayerSettingsItemPresenter editMyInformationItem;
  private final PlayerSettingsItemPresenter videoSettingsItem;
  private final PlayerSettingsItemPresenter audioSettingsItem;
  private final PlayerSettingsItemPresenter logOutItem;

  /**
   * Each is null until its entry is first tapped. Later taps reuse the same instance, so that page
   * keeps its state between visits.
   */
  private PlayerSettingsEditMyInfoPagePresenter editMyInfoPagePresenter;
  private PlayerSettingsVideoSettingsPagePresenter videoSettingsPagePresenter;
  private PlayerSettingsAudioSettingsPagePresenter audioSettingsPagePresenter;

  @UiField private TextView txtVersion;
  
  public PlayerSettingsMyAccountPagePresenter(Context context) {
    super(context, R.layout.page_player_settings_my_account);
    
    editMyInformationItem = new PlayerSettingsItemPresenter(
        context,
        R.string.activityPlayerSettings_editMyInformation);

    videoSettingsItem = new PlayerSettingsItemPresenter(
        context,
        R.string.activityPlayerSettings_videoSettings);

    audioSettingsItem = new PlayerSettingsItemPresenter(
        context,
        R.string.activityPlayerSettings_audioSettings);

    logOutItem = new PlayerSettingsItemPresenter(
        context,
        R.string.activityPlayerSettings_logout);
    
    // For example, a version of 2.1 shows as v2.1.
    txtVersion.setText("v" + CoreSettings.getVersion());
    
    sectionMenu.add(editMyInformationItem);
    sectionMenu.add(videoSettingsItem);
    sectionMenu.add(audioSettingsItem);
    sectionMenu.add(logOutItem);
    // The items are added in display order, and the listener is attached to the same adapter so
    // that selections map back to these item objects.
    addSection(sectionMenu, new PresenterListClickListener<PlayerSettingsItemPresenter>(sectionMenu) {
      @Override
      public void onSelection(PlayerSettingsItemPresenter selectedItem, View view) {
        if (selectedItem == editMyInformationItem) {
          onEditMyInformationClicked();
        }
        else if (selectedItem == logOutItem) {
          onLogOutClicked();
        }
        else if (selectedItem == videoSettingsItem) {
          onVideoSettingsClicked();
        }
        else if (selectedItem == audioSettingsItem) {
          onAudioSettingsClicked();
        }
      }
    });
  }

  private void onEditMyInformationClicked() {
    if (editMyInfoPagePresenter == null) {
      editMyInfoPagePresenter = new PlayerSettingsEditMyInfoPagePresenter(getContext());
    }
    pushPage(editMyInfoPagePresenter);
  }
  
  /**
   * The dialog can be dismissed, and Cancel does nothing. Only OK goes on to log out.
   */
  private void onLogOutClicked() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

    builder.setCancelable(true);
    builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {      
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        onLogOut();
      }
    });
    builder.setMessage(R.string.activityPlayerSettings_msgLogOut);
    builder.show();
  }

  /**
   * The order matters: the device and cached session are cleared, and listeners are told, before
   * the login screen opens and this activity finishes.
   */
  private void onLogOut() {
    DeviceFacade.disconnect();
    SessionCache.INSTANCE.clear();
    EventBus.fire("logged_out");
    LoginActivity.show(getContext());
    finishParentActivity();
  }

  private void onVideoSettingsClicked() {
    if (videoSettingsPagePresenter == null) {
      videoSettingsPagePresenter = new PlayerSettingsVideoSettingsPagePresenter(getContext());
    }
    pushPage(videoSettingsPagePresenter);
  }

  private void onAudioSettingsClicked() {
    if (audioSettingsPagePresenter == null) {
      audioSettingsPagePresenter = new PlayerSettingsAudioSettingsPagePresenter(getContext());
    }
    pushPage(audioSettingsPagePresenter);
  }
}
