/*
 * Shows one player's photo as a round, tappable icon that dims when not selected and reports taps
 * to a delegate. The constructor stores the player and delegate, starts an asynchronous photo
 * load, wires the image's click listener and starts unselected at 30% opacity. When the loader
 * delivers a bitmap, setPlayerImage swaps in a rounded version and recycles the previous one.
 * Tapping the image calls Delegate.onPlayerSelected with this presenter, and the caller decides
 * selection through setSelected.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class PlayerRoundedIconPresenter extends Presenter
  implements OnClickListener
{
  public interface Delegate
  {
    void onPlayerSelected(PlayerRoundedIconPresenter presenter);
  }
  
  private static final int DEFAULT_PLAYER_IMAGE_ID = R.drawable.ic_circle_player;
  @UiField
  private ImageView imgPlayerPhoto;
  /**
   * Rounded bitmap currently shown, kept so it can be recycled when replaced; null while the
   * default drawable is displayed.
   */
  private Bitmap playerPhoto;
  private final Player player;
  private boolean selected;
  private final Delegate delegate;
  
  public PlayerRoundedIconPresenter(Context ctx, int layoutResourceId, Player player, Delegate delegate)
  {
    super(ctx, layoutResourceId);
    this.player = player;
    selected = false;
    this.delegate = delegate;
    
    // Runs after player is assigned because the load reads player.getPicture(); the photo may
    // arrive after the constructor has returned.
    loadPlayerPhoto();
    
    imgPlayerPhoto.setOnClickListener(this);
    // setSelected is final, so this call from the constructor cannot reach a subclass override.
    setSelected(false);
  }
  
  public Player getPlayer()
  {
    return player;
  }
  
  public boolean getSelected()
  {
    return selected;
  }
  
  public int getDefaultPlayerImageId()
  {
    return DEFAULT_PLAYER_IMAGE_ID;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
    // Alpha applies to the whole presenter view: 1.0 when selected, 0.3 otherwise.
    getView().setAlpha(selected ? 1.0F : 0.3F);
  }
  
  public void setPlayerImage(Bitmap bmp)
  {
    // The previous rounded bitmap is recycled first and must not be drawn again after this.
    if (playerPhoto != null) {
      playerPhoto.recycle();
    }
    
    // A null bitmap falls back to the default circle and clears the field, so a later call has
    // nothing to recycle.
    if (bmp == null)
    {
      imgPlayerPhoto.setImageResource(getDefaultPlayerImageId());
      playerPhoto = null;
    }
    else
    {
      playerPhoto = BitmapVisitor.createRoundedBitmap(getContext(), bmp, getDefaultPlayerImageId());
      imgPlayerPhoto.setImageBitmap(playerPhoto);
    }
    imgPlayerPhoto.invalidate();
  }
  
  public void onClick(View v)
  {
    // Only taps on the photo are forwarded; the delegate must be non-null or onPlayerSelected
    // throws.
    if (v == imgPlayerPhoto) {
      onPlayerSelected();
    }
  }
  
  public void onPlayerSelected()
  {
    delegate.onPlayerSelected(this);
  }
  
  private void loadPlayerPhoto()
  {
    if (!StringUtils.isEmpty(player.getPicture()))
    {
      // Players with an empty picture skip loading. A temporary ImageView is the loader's target,
      // and the visitor routes any non-null bitmap into setPlayerImage instead.
      ImageView tempImageView = new ImageView(getContext());
      AsyncImageLoader.load(player.getPicture(), tempImageView, new AsyncImageLoader.Visitor()
      {
        public Bitmap visit(Bitmap bmp)
        {
          if (bmp != null) {
            PlayerRoundedIconPresenter.this.setPlayerImage(bmp);
          }
          return bmp;
        }
        
        public void postVisit() {}
      });
    }
  }
}
