/*
 * A four-button tab bar that keeps one button selected at a time and tells its delegate which
 * section was chosen. Each click first marks its button as selected, then calls the matching
 * delegate method. The constructor selects Me, so the delegate gets onMeSelected before
 * construction returns.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class PlayerSettingsMenuPresenter extends Presenter
    implements View.OnClickListener {
  
  public static interface Delegate {
    public void onMeSelected();
    public void onSquadSelected();
    public void onSocialSelected();
    public void onHistorySelected();
  }
  
  @UiField private Button btnMe;
  @UiField private Button btnSquad;
  @UiField private Button btnSocial;
  @UiField private Button btnHistory;

  private final Delegate delegate;
  /**
   * Null only until the constructor selects Me; after that it always holds the last clicked
   * button.
   */
  private Button selectedButton;
  
  public PlayerSettingsMenuPresenter(Context context, Delegate delegate) {
    super(context, R.layout.presenter_player_settings_menu);

    this.delegate = delegate;
    btnMe.setOnClickListener(this);
    btnSocial.setOnClickListener(this);
    btnSquad.setOnClickListener(this);
    btnHistory.setOnClickListener(this);
    // The delegate is already stored, but it must be able to handle onMeSelected while this
    // presenter is still being constructed.
    onMeClicked();
  }

  @Override
  public void onClick(View v) {
    if (v == btnMe) {
      onMeClicked();
    }
    else if (v == btnSocial) {
      onSocialClicked();
    }
    else if (v == btnSquad) {
      onSquadClicked();
    }
    else if (v == btnHistory) {
      onHistoryClicked();
    }
  }

  private void onMeClicked() {
    selectButton(btnMe);
    delegate.onMeSelected();
  }
  
  private void onSocialClicked() {
    selectButton(btnSocial);
    delegate.onSocialSelected();
  }

  private void onSquadClicked() {
    selectButton(btnSquad);
    delegate.onSquadSelected();
  }

  private void onHistoryClicked() {
    selectButton(btnHistory);
    delegate.onHistorySelected();
  }

  private void selectButton(Button button) {
    // Clicking the button that is already selected leaves it selected and still notifies the
    // delegate again.
    if (selectedButton != null && selectedButton != button) {
      selectedButton.setSelected(false);
    }
    
    selectedButton = button;
    selectedButton.setSelected(true);
  }
}
