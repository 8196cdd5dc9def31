/*
 * A popup menu entry that shows a plain text string; initView finds the text view by its tag,
 * txtView.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class PlayerSettingsPopupMenuItemPresenter extends ItemPresenter {

  /**
   * Unlike the settings list rows, this holds the text itself rather than a resource id, and it is
   * applied when the view is set up.
   */
  private String text;
  
  public PlayerSettingsPopupMenuItemPresenter(Context context, String text) {
    super(context, R.layout.list_player_settings_popup_menu_item);
    
    this.text = text;
  }

  @Override
  protected void initView(View view) {
    final TextView txtView = (TextView) view.findViewWithTag("txtView");
    txtView.setText(text);
  }
  
}
