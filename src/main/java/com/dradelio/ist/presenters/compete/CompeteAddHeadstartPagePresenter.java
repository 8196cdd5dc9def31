/*
 * A page that lets the user give one player a headstart in steps of five points, between 0 and
 * 100, and shows the player's rounded picture and name. The value starts from the shared
 * CompeteContext, each change is clamped and written straight back into it, and aboutToLeave
 * writes it once more when the page goes away. For a player never added to the context, reads give
 * 0 and writes are dropped.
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
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class CompeteAddHeadstartPagePresenter extends PagePresenter implements View.OnClickListener {

	// Data.
	
	private final CompeteContext ctx;
	private final Player player;
	private int points = 0;
	
	private static final int POINT_LIMIT = 100;
	
	// Constructor.
	
	public CompeteAddHeadstartPagePresenter(CompeteContext ctx, Player player) {

		super(ctx.getContext(), R.layout.page_compete_headpoint);

		this.player = player;
		this.ctx = ctx;
		
		imgPlus.setOnClickListener(this);
		imgMinus.setOnClickListener(this);
		
		// This read happens before setupUI, whose displayPoints call clamps the stored value and
		// writes it back; for example, a stored 120 becomes 100.
		points = ctx.getHeadstartPoints(player);
		
		setupUI();
	}

	// Widgets.
	
	@UiField private ImageView imgPlayerPicture;
	@UiField private TextView txtPlayerName;
	@UiField private TextView txtPoints;
	@UiField private ImageView imgPlus;
	@UiField private ImageView imgMinus;

	// UI.
	
	private void setupUI() {

		AsyncImageLoader.load(player.getPicture(), new ImageView(getContext()), new AsyncImageLoader.Visitor() {
			
			@Override
			public Bitmap visit(Bitmap image) {

                if (image != null) {
                
                    imgPlayerPicture.setImageBitmap(createRoundImage(image));
                    imgPlayerPicture.invalidate();
                }
				
				return image;
			}
			
			@Override
			public void postVisit() {
			    // Nothing to do.
			}
		});
		
		txtPlayerName.setText(player.getName());
		displayPoints();
	}
	
	// OnClickListener implementation.
	
	@Override
	public void onClick(View v) {

		if (v == imgPlus) {
			
			onPlusClicked();
		}
		else if (v == imgMinus) {
			
			onMinusClicked();
		}
	}
	
	// Points.
	
	private void onPlusClicked() {
		
		// No clamping happens here because displayPoints does it, so at 100 a plus gives 105 and
		// is cut back to 100.
		points += 5;
		displayPoints();
	}
	
	private void onMinusClicked() {
		
		points -= 5;
		displayPoints();
	}
	
	private void displayPoints() {
		
		// Clamps into the range 0 to POINT_LIMIT: -5 becomes 0 and 105 becomes 100.
		points = Math.min(Math.max(0, points), POINT_LIMIT);
		ctx.setHeadstartPoints(player, points);
		
		// Shown with a leading plus sign, for example 15 as "+15".
		txtPoints.setText("+" + Integer.toString(points));
	}
	
	// Remember headstart points when this page goes away.
	
	@Override
	public void aboutToLeave() {
	
		ctx.setHeadstartPoints(player, points);
	}

	// Image.
	
	private Bitmap createRoundImage(Bitmap sourceBitmap) {

		// Target size comes from the circle drawable.

		Drawable d = getResources().getDrawable(R.drawable.img_headstart_player);

		// The drawable must report positive intrinsic sizes, because createBitmap rejects a zero
		// or negative width or height.
		int targetHeight = d.getIntrinsicHeight();
		int targetWidth = d.getIntrinsicWidth();
	    
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
	 
	    Canvas canvas = new Canvas(targetBitmap);
	    Path path = new Path();
	    Paint paint = new Paint();
	 
	    // The circle is centred in the target with a radius of half the shorter side; for example,
	    // 120x80 gives centre (60,40) and radius 40.
	    path.addCircle(targetWidth/2.0f, targetHeight/2.0f, Math.min(targetWidth, targetHeight)/2.0f, Path.Direction.CW);
	 
	    paint.setColor(0xFF888888);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setFilterBitmap(true);

	    RectF destRect = new RectF(0, 0, targetWidth, targetHeight);
	    
	    // The grey oval is drawn before the clip, so it fills the whole target rectangle. The
	    // source picture is then stretched into the same rectangle, ignoring its aspect ratio, and
	    // shows only inside the circle.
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
}
