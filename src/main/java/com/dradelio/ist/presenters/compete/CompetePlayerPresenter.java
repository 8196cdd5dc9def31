/*
 * Shows one competing player as a tile with a rounded picture, a short name and an optional
 * headstart label. The picture loads asynchronously and is cropped to a circle the size of a
 * circle drawable. The headstart text is read from the shared CompeteContext each time
 * refreshHeadstart runs, so callers must call it again after changing points; setDisplayHeadstart
 * also refreshes the label at once.
 */
package com.dradelio.ist.presenters.compete;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class CompetePlayerPresenter extends Presenter {

	// Data.
	
	private final CompeteContext ctx;
	private final Player player;
	/**
	 * Starts as false, so the label stays hidden until setDisplayHeadstart(true) is called.
	 */
	private boolean displayHeadstart = false;
	
	// Constructor.
	
	public CompetePlayerPresenter(CompeteContext ctx, Player player) {

		super(ctx.getContext(), R.layout.presenter_compete_player);
		
		this.player = player;
		this.ctx = ctx;

		setupUI();
	}

	// Widgets.
	
	@UiField private ImageView imgPlayer;
	@UiField private TextView txtNamePlayer;
	@UiField private TextView txtHeadstart;
	
	// UI.
	
    private Bitmap createRoundImage(Bitmap sourceBitmap) {

        // Target size comes from the circle drawable.

        Drawable d = getResources().getDrawable(R.drawable.ic_circle_player);

        // The target bitmap takes the drawable's intrinsic size, which must be positive for
        // createBitmap to accept it.
        int targetHeight = d.getIntrinsicHeight();
        int targetWidth = d.getIntrinsicWidth();

        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        Paint paint = new Paint();

        // The circle's radius is half the shorter side and it is centred in the target; the part
        // of the picture outside it is clipped away.
        path.addCircle(targetWidth/2.0f, targetHeight/2.0f, Math.min(targetWidth, targetHeight)/2.0f, Path.Direction.CW);

        paint.setColor(0xFF888888);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        RectF destRect = new RectF(0, 0, targetWidth, targetHeight);

        // The grey fill goes down before the clip, so it shows around the circle when the target
        // is not square and under any transparent parts of the picture.
        canvas.drawOval(destRect, paint);
        canvas.clipPath(path);
        canvas.drawBitmap(
                sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                destRect,
                paint
        );

        return targetBitmap;
    }
    
	private void setupUI() {

        // The loader gets a throwaway ImageView; the visitor puts the rounded result into
        // imgPlayer and does nothing when the load yields null.
        AsyncImageLoader.load(player.getPicture(), new ImageView(getContext()), new AsyncImageLoader.Visitor() {
            
            @Override
            public Bitmap visit(Bitmap image) {

                if (image != null) {

                    imgPlayer.setImageBitmap(createRoundImage(image));
                    imgPlayer.invalidate();
                }
                
                return image;
            }
            
            @Override
            public void postVisit() {
                
                // Nothing to do.
            }
        });
		
		// refreshHeadstart runs here while displayHeadstart is still false, so the label starts
		// hidden.
		txtNamePlayer.setText(player.getNameShort());
		
		refreshHeadstart();
	}

	public Player getPlayer() {
		return player;
	}

	public void setDisplayHeadstart(boolean displayHeadstart) {
		this.displayHeadstart = displayHeadstart;
		refreshHeadstart();
	}

	public boolean isDisplayHeadstart() {
		return displayHeadstart;
	}
	
	public void refreshHeadstart() {
		
		// The label shows only when enabled and non-zero, for example "(+15)" for 15 points; with
		// 0 the view is GONE, so it takes no space.
		if (displayHeadstart && ctx.getHeadstartPoints(player) != 0) {
			
			txtHeadstart.setText("(+" + Integer.toString(ctx.getHeadstartPoints(player)) + ")");
			txtHeadstart.setVisibility(View.VISIBLE);
		}
		else {
			
			txtHeadstart.setVisibility(View.GONE);
		}
	}
}
