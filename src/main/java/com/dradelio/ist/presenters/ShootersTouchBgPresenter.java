/*
 * Background layer holding a single glow image whose drawable is set by ShootersTouchPresenter to
 * match the sector of each shot.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ShootersTouchBgPresenter
  extends Presenter
{
  @UiField
  private ImageView imgGlow;
  
  public ShootersTouchBgPresenter(Context ctx)
  {
    super(ctx, R.layout.presenter_shooters_touch_bg);
  }
  
  public void setGlowImageResource(int id)
  {
    imgGlow.setImageResource(id);
  }
}
