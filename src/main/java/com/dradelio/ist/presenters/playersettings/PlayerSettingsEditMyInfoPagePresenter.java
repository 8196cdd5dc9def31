/*
 * Embeds an edit-player form for the account's own player in a frame on a settings page, and goes
 * back to the previous page when that form reports a save or a cancel. Activity results are passed
 * down to the form so that a picked photo reaches it.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class PlayerSettingsEditMyInfoPagePresenter extends PagePresenter
    implements PlayerSettingsEditPlayerPresenter.Delegate {

  private final PlayerSettingsEditPlayerPresenter editPlayerPresenter;

  @UiField private FrameLayout frmEditPlayer;
  
  public PlayerSettingsEditMyInfoPagePresenter(Context context) {
    super(context, R.layout.page_player_settings_edit_my_info);
    
    // Position 1 is the number the form puts into the default-name string when the name field is
    // cleared.
    editPlayerPresenter = new PlayerSettingsEditPlayerPresenter(
        context,
        PlayerFacade.getAccountPlayer(),
        1,
        this);
    frmEditPlayer.addView(editPlayerPresenter.getView());
  }
  
  // Presenter:

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The form sees the result before the base page, so it can take a picture-selection result
    // first.
    editPlayerPresenter.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  // PlayerSettingsEditPlayerPresenter.Delegate:
  
  @Override
  public void onPlayerSaved(Player player) {
    showPreviousPage();
  }
  
  @Override
  public void onCancel() {
    showPreviousPage();
  }

}
