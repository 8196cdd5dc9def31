/*
 * Title row that shows a game name followed by a colon and a drill name in two text views from a
 * fixed layout.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class PlayerSummaryTitlePresenter
  extends Presenter
{
  @UiField
  private TextView txtGameName;
  @UiField
  private TextView txtDrillName;
  
  public PlayerSummaryTitlePresenter(Context ctx)
  {
    super(ctx, R.layout.presenter_player_summary_title);
  }
  
  public void setGameName(String gameName)
  {
    // "Rifle" is shown as "Rifle:"; a null name becomes "null:".
    txtGameName.setText(String.format("%s:", gameName));
  }
  
  public void setDrillName(String drillName)
  {
    txtDrillName.setText(drillName);
  }
}
