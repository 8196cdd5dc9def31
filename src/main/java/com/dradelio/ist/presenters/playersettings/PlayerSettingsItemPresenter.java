/*
 * A list row that shows one string resource as its title; initView finds the text view by its tag,
 * txtTitle.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class PlayerSettingsItemPresenter extends ItemPresenter {

  /**
   * A string resource id, passed to setText(int) to be resolved, not shown as a number.
   */
  private final int title;
  
  public PlayerSettingsItemPresenter(
      Context context,
      int title) {
    super(context, R.layout.list_player_settings_item);
    
    this.title = title;
  }

  @Override
  protected void initView(View view) {
    final TextView txtTitle = (TextView) view.findViewWithTag("txtTitle");
    txtTitle.setText(title);
  }
  
}
