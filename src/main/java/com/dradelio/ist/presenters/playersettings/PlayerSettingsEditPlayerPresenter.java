/*
 * Edits one player's name, photo, height and unit preference, and offers a popup menu to clear
 * that player's history or reset the player. Edits stay in the widgets, in heightInMM and in
 * playerPicture until Save. Save then copies the changed values into the Player, collects them as
 * name/value pairs, and sends them to PlayerFacade unless the player is a guest. The hosting page
 * must pass its activity results to onActivityResult for the picture picker to work. Every outcome
 * is reported to the Delegate.
 */
package com.dradelio.ist.presenters.playersettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.visitor.HeightVisitor;
import com.dradelio.ist.presenters.HeightPickerPresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.selector.PictureSelector;
import com.dradelio.libdroid.tools.DpVisitor;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayerSettingsEditPlayerPresenter extends Presenter
    implements View.OnClickListener, PlayerSettingsPopupMenuPresenter.Delegate<PlayerSettingsPopupMenuItemPresenter> {

  /**
   * Implemented by the hosting page: it receives the cancel and save outcomes, hides the keyboard
   * before the popup opens, and shows errors.
   */
  public interface Delegate {
    public void onCancel();
    public void onPlayerSaved(Player player);
    public void hideKeyboard(View view);
    public void showError(String message);
  }
  
  private static final int MIN_FEET = 3;
  private static final float MILIMETERS_PER_FOOT = 304.8f;
  /**
   * 3 feet × 304.8 mm = 914.4 mm, which Math.round turns into 914.
   */
  private static final int MIN_HEIGHT_MILLIMETERS = Math.round(MIN_FEET * MILIMETERS_PER_FOOT);

  @UiField private Button btnCancel;
  @UiField private Button btnSave;
  @UiField private ImageView imgPhoto;
  @UiField private EditText edtName;
  @UiField private ImageView imgMenu;
  @UiField private Button btnHeight;
  @UiField private CheckBox chkMetric;

  private final Player player;
  private final int position;
  private final Delegate delegate;
  /**
   * Server field name mapped to its new value as a string. It is cleared at the start of every
   * save, so only changes from that save are sent.
   */
  private final Map<String, String> fieldUpdates = new HashMap<String, String>();
  private final PictureSelector pictureSelector;

  

  private final PlayerSettingsPopupMenuPresenter<PlayerSettingsPopupMenuItemPresenter> popupMenuPresenter;
  private final PlayerSettingsPopupMenuItemPresenter clearHistoryItem;
  private final PlayerSettingsPopupMenuItemPresenter deletePlayerItem;
  /**
   * Set when a new photo is chosen, and also by a reset. Save uploads only if this is set and a
   * bitmap is present.
   */
  private boolean pictureUpdated = false;
  private Bitmap playerPicture;
  
  /**
   * The height being edited, kept apart from the Player until Save, so Cancel leaves the player's
   * height as it was.
   */
  private int heightInMM;
  
  
  public PlayerSettingsEditPlayerPresenter(
      final Context context,
      final Player player,
      final int position,
      final Delegate delegate) {
    super(context, R.layout.presenter_edit_player_info);
    
    this.player = player;
    this.delegate = delegate;
    
    // The context must be an Activity; any other Context throws ClassCastException here.
    pictureSelector = new PictureSelector((Activity) context);
    
    this.position = position;
    
    popupMenuPresenter = new PlayerSettingsPopupMenuPresenter<PlayerSettingsPopupMenuItemPresenter>(context, this);

    clearHistoryItem = new PlayerSettingsPopupMenuItemPresenter(
        context,
        getString(R.string.activityPlayerSettings_editInfoClearHistory));
    popupMenuPresenter.addItem(clearHistoryItem);
    
    // The account's own player gets no delete entry, and deletePlayerItem stays null for it. Only
    // other players can be reset from the menu.
    if (player.getId().equals(PlayerFacade.getAccountPlayer().getId())) {
      deletePlayerItem = null;
    }
    else {
      deletePlayerItem = new PlayerSettingsPopupMenuItemPresenter(
          context,
          getString(R.string.activityPlayerSettings_editInfoDelete));
      popupMenuPresenter.addItem(deletePlayerItem);
    }
    
    btnCancel.setOnClickListener(this);
    btnSave.setOnClickListener(this);
    btnHeight.setOnClickListener(this);
    imgPhoto.setOnClickListener(this);
    imgMenu.setOnClickListener(this);
    chkMetric.setOnClickListener(this);
    
    setPicture();
    edtName.setText(player.getName());
    this.heightInMM = player.getHeight();
    chkMetric.setChecked(player.isPreferMetric());
    // The height label is drawn last, once heightInMM and the metric checkbox both hold the
    // player's values.
    updateHeight();
  }

  @Override
  public void onClick(View v) {
    if (v == btnCancel) {
      onCancelClicked();
    }
    else if (v == btnSave) {
      onSaveClicked();
    }
    else if (v == imgPhoto) {
      onPhotoClicked();
    }
    else if (v == imgMenu) {
      onMenuClicked();
    }
    else if (v == btnHeight) {
      onHeightClicked();
    }
    else if (v == chkMetric) {
      onMetricClicked();
    }
  }

  private void setPicture() {
    String picture = player.getPicture();

    // A missing or empty picture URL shows the bundled placeholder image instead.
    if (picture != null && !picture.isEmpty()) {
      AsyncImageLoader.load(picture, imgPhoto);
    }
    else {
      imgPhoto.setImageResource(R.drawable.img_edit_info_player);
    }
  }
  
  private void onCancelClicked() {
    delegate.onCancel();
  }

  private String getDefaultName() {
    // The position is formatted into the string resource, for example position 1 when editing
    // one's own info.
    return getString(R.string.activityPlayerSettings_defaultPlayerName, position);
  }

  private void onSaveClicked() {
    final String name = edtName.getText().toString().trim();
    
    // The entered name is trimmed, so a name with only spaces becomes empty.
    fieldUpdates.clear();
    
    // Name updated?
    if (!StringUtils.equals(player.getName(), name)) {

      // Set name or default if empty.
      if (name == null || name.isEmpty()) {
        player.setName(getDefaultName());
        edtName.setText(player.getName());
      }
      else {
        player.setName(name);
      }
      
      fieldUpdates.put("name", player.getName());
    }
    
    // Height changed?
    if (heightInMM != player.getHeight()) {
      player.setHeight(heightInMM);
      fieldUpdates.put("height", Integer.toString(heightInMM));
    }
    
    // Units changed?
    if (player.isPreferMetric() != isMetric()) {
      player.setPreferMetric(isMetric());
      fieldUpdates.put("preferMetric", Boolean.toString(isMetric()));
    }
    
    // Field updates?
    if (!player.isGuestPlayer() && !fieldUpdates.isEmpty()) {
      PlayerFacade.update(player.getId(), fieldUpdates);
    }
    
    // Picture changed?
    if (pictureUpdated && playerPicture != null) {
      PlayerFacade.updatePicture(player, playerPicture);
    }

    delegate.onPlayerSaved(player);
  }

  private void onPhotoClicked() {
    pictureSelector.selectPicture();
  }

  private void onMenuClicked() {
    delegate.hideKeyboard(edtName);
    // The popup is 140dp wide. The x offset shifts it left by that width, less the icon's left
    // padding, so the menu opens to the left of the icon.
    popupMenuPresenter.setPopupWindowWidth(DpVisitor.toPixels(140));
    popupMenuPresenter.getPopupWindow().showAsDropDown(
        imgMenu,
        DpVisitor.toPixels(-140) + imgMenu.getPaddingLeft(),
        0);
  }
  
  /**
   * The dialog can only be closed with its buttons. Select copies the picked height into
   * heightInMM and redraws the label; the Player itself is changed only by a later Save.
   */
  private void onHeightClicked() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    final HeightPickerPresenter dialogPresenter = new HeightPickerPresenter(
        getContext(),
        isMetric(),
        heightInMM);
    
    builder.setCancelable(false);
    builder.setView(dialogPresenter.getView());
    builder.setNegativeButton(getString(R.string.activityCreateAccount_cancel), null);
    builder.setPositiveButton(
        getString(R.string.activityCreateAccount_select),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            heightInMM = dialogPresenter.getSelectedHeightInMM();
            updateHeight();
          }
        });

    builder.show();
  }

  private boolean isMetric() {
    return chkMetric.isChecked();
  }
  
  /**
   * Switching units only redraws the label. The height is always held in millimetres, so it does
   * not change.
   */
  private void onMetricClicked() {
    updateHeight();
  }
  
  public boolean isPictureUpdated() {
    return pictureUpdated;
  }
  
  public Bitmap getPicture() {
    return playerPicture;
  }
  
  private void updateHeight() {
    final String text = HeightVisitor.getDisplayUnits(isMetric(), heightInMM);
    // A height of 0 or less, such as after a reset, or no text from HeightVisitor, shows the
    // generic height label instead.
    if (text == null || heightInMM <= 0) {
      btnHeight.setText(R.string.activityPlayerSettings_editInfoHeight);
    }
    else {
      btnHeight.setText(text);
    }
  }

  /**
   * A new image recycles the previous bitmap before replacing it. A null image leaves the current
   * photo and the flag as they are.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    pictureSelector.onActivityResult(requestCode, resultCode, data);
    
    if (pictureSelector.hasResult(requestCode, resultCode)) {
      final Bitmap image = pictureSelector.extractImage(requestCode, data);
      if (image != null) {
        if (playerPicture != null) {
          playerPicture.recycle();
        }
        playerPicture = image;
        imgPhoto.setImageBitmap(playerPicture);
        pictureUpdated = true;
      }
    }
  }
  
  // PlayerSettingsPopupMenuPresenter.Delegate:

  @Override
  public void onItemSelected(PlayerSettingsPopupMenuItemPresenter item) {
    if (item == clearHistoryItem) {
      onClearHistory();
    }
    else if (deletePlayerItem != null && item == deletePlayerItem) {
      onDeletePlayer();
    }
  }

  private void onClearHistory() {
    ConfirmationDialog.show(
        getContext(),
        getString(R.string.activityPlayerSettings_clearTitle),
        getString(R.string.activityPlayerSettings_clearPrompt),
        new ConfirmationDialog.Callback() {
          @Override public void onYes() { clearHistory(); }
          @Override public void onNo() {}
        });
  }
  
  private void clearHistory() {
    // History is cleared as soon as the user confirms, with no Save needed.
    WorkoutFacade.clearHistory(player);
    Toast.makeText(getContext(), R.string.activityPlayerSettings_clearToast, Toast.LENGTH_SHORT).show();
  }
  
  private void onDeletePlayer() {
    ConfirmationDialog.show(
        getContext(),
        getString(R.string.activityPlayerSettings_deleteTitle),
        getString(R.string.activityPlayerSettings_deletePrompt),
        new ConfirmationDialog.Callback() {
          @Override public void onYes() { deletePlayer(); }
          @Override public void onNo() {}
        });
  }
  
  /**
   * Resets the player instead of removing it: the history is cleared, the fields go back to
   * defaults, and for non-guests each server field is set to null except the name, which gets the
   * default name. The player is then reported as saved.
   */
  private void deletePlayer() {
    WorkoutFacade.clearHistory(player);
    player.setName(getDefaultName());
    player.setHeight(0);
    player.setPreferMetric(false);
    player.setDob(null);
    player.setGender(null);
    player.setPicture(null);
    if (!player.isGuestPlayer()) {
      PlayerFacade.update(player.getId(), "name", player.getName());
      PlayerFacade.update(player.getId(), "height", null);
      PlayerFacade.update(player.getId(), "preferMetric", null);
      PlayerFacade.update(player.getId(), "dob", null);
      PlayerFacade.update(player.getId(), "gender", null);
      PlayerFacade.update(player.getId(), "picture", null);
    }
    if (playerPicture != null) {
      imgPhoto.setImageResource(R.drawable.img_edit_info_player);
      playerPicture.recycle();
    }
    // The flag is set while the bitmap is null, so a later Save uploads no photo for this reset
    // player.
    pictureUpdated = true;
    playerPicture = null;
    
    delegate.onPlayerSaved(player);
  }
}
