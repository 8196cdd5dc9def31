/*
 * Renders one selectable player row: the player's rounded photo or a placeholder icon, the name,
 * and full opacity when selected or 40 percent opacity otherwise. setSelected and setPlayerImage
 * only change state, and the row shows them the next time initView runs.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.presenter.ItemPresenter;

public class PlayerListItemPresenter extends ItemPresenter {

    private final Player player;

    private boolean selected;

    private Bitmap playerPhoto;

    public PlayerListItemPresenter(Context context, Player player) {
        super(context, R.layout.list_selection_player_list_item);
        this.player = player;
        this.selected = false;
    }

    @Override
    protected void initView(View view) {
        // Subviews are found by tag, so the item layout must tag them with these exact strings.
        final ImageView imgPlayerPhoto = (ImageView) view.findViewWithTag("imgPlayerPhoto");
        final TextView txtPlayerName = (TextView) view.findViewWithTag("txtPlayerName");

        if (playerPhoto == null) {
            imgPlayerPhoto.setImageResource(R.drawable.ic_circle_player);
        } else {
            imgPlayerPhoto.setImageBitmap(playerPhoto);
        }
        txtPlayerName.setText(player.getName());

        // Selection is applied only here, so a changed flag needs the row to be re-initialised
        // before it shows.
        view.setAlpha(selected ? 1.0f : 0.4f);
    }

    public Player getPlayer() {
        return player;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlayerImage(Bitmap bitmap) {
        if (playerPhoto != null) {
            // Recycles only the rounded copy this item created earlier; the incoming bitmap is not
            // recycled here.
            playerPhoto.recycle();
        }
        playerPhoto = BitmapVisitor.createRoundedBitmap(getContext(), bitmap, R.drawable.ic_circle_player);
    }
}
