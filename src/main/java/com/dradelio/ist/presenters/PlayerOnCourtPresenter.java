/*
 * Shows a player's short name and a rounded version of the player's picture. The picture is
 * downloaded asynchronously through an off-screen image view and passed to setPlayerImage when it
 * arrives. Until then imgPlayer keeps whatever the layout gives it.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class PlayerOnCourtPresenter extends Presenter {

    @UiField
    private TextView txtPlayerName;

    @UiField
    private ImageView imgPlayer;

    private final Player player;

    public PlayerOnCourtPresenter(Context ctx, Player player) {
        super(ctx, R.layout.presenter_workout_on_court);

        this.player = player;

        loadPlayerPhoto();
        txtPlayerName.setText(player.getNameShort());
    }

    private void loadPlayerPhoto() {
        // No download starts when the picture is empty, so imgPlayer is never replaced in that
        // case.
        if (!StringUtils.isEmpty(player.getPicture())) {
            final ImageView imageView = new ImageView(getContext());
            AsyncImageLoader.load(player.getPicture(), imageView, new AsyncImageLoader.Visitor() {

                @Override
                public Bitmap visit(Bitmap image) {
                    if (image != null) {
                        // A null bitmap from the loader is skipped here and returned unchanged.
                        setPlayerImage(image);
                    }
                    return image;
                }

                @Override
                public void postVisit() {
                    // Nothing to do.
                }
            });
        }
    }

    /**
     * Public, so callers can also push a bitmap directly; null is ignored, and the rounded copy,
     * not the given bitmap, is what gets shown.
     */
    public void setPlayerImage(Bitmap bitmap) {
        if (bitmap != null) {
            final Bitmap icon = BitmapVisitor.createRoundedBitmap(getContext(), bitmap, R.drawable.ic_circle_player);
            imgPlayer.setImageBitmap(icon);
            imgPlayer.invalidate();
        }
    }
}
