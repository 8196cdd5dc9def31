/*
 * Renders one row of the head-to-head results table: the rank with an ordinal suffix, the player's
 * name, either the score or a not-scored label, and the player's picture, which arrives
 * asynchronously and is drawn as a rounded bitmap. All values are fixed in the constructor and
 * applied once by setupViews.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.visitor.BitmapVisitor;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

public class HtHPlayerRowPresenter extends Presenter
{
	
	@UiField
	private TextView txtPosition;
	
	@UiField
	private ImageView imgPlayerIcon;
	
	@UiField
	private TextView txtPlayerName;
	
	@UiField
	private TextView txtNotScored;
	
	@UiField
	private TextView txtScore;
	
	private final Context ctx;
	private final Player player;
	private final int position;
	private final boolean isScored;
	private final int score;
	
	public HtHPlayerRowPresenter(Context ctx, Player player, int position, int score, boolean isScored)
	{
		super(ctx, R.layout.presenter_hth_player_row);
		this.ctx = ctx;
		this.player = player;
		this.position = position;
		this.isScored = isScored;
		this.score = score;
		
		setupViews();
	}
	
	private void setupViews()
	{
		// GONE rather than INVISIBLE, so whichever label is hidden takes no space. The score text
		// is still set below even when it is hidden.
		txtNotScored.setVisibility(isScored ? View.GONE : View.VISIBLE);
		txtScore.setVisibility(isScored ? View.VISIBLE : View.GONE);
		txtPosition.setText(Integer.toString(position) + getPositionSuffix(position, ctx));
		loadImage();
		txtPlayerName.setText(player.getName());
		txtScore.setText(Integer.toString(score));
	}
	
	private void loadImage() 
	{
		String image = player.getPicture();
		
		// With an empty picture string no load starts, and the icon keeps whatever the layout
		// gives it.
		if (!StringUtils.isEmpty(image))
		{				
			// The loader gets a new, unattached ImageView as its target. The visible imgPlayerIcon
			// is set only inside visit, after the bitmap is rounded against img_circle_player. A
			// null bitmap is skipped and returned unchanged.
			AsyncImageLoader.load(image, new ImageView(getContext()), new AsyncImageLoader.Visitor()
			{
				@Override
				public Bitmap visit(Bitmap bmp) 
				{
					if (bmp != null)
					{
						imgPlayerIcon.setImageBitmap(BitmapVisitor.createRoundedBitmap(getContext(), bmp, R.drawable.img_circle_player));
						imgPlayerIcon.invalidate();
					}
					
					return bmp;
				}

				@Override
				public void postVisit()
				{
					
				}
				
			}); 
		}
	}
	
	public static String getPositionSuffix(int position, Context ctx)
	{
		String suffix;
		// Only the exact values 1, 2 and 3 get their own suffix strings. Every other value, such
		// as 4, 11 or 0, falls to the activityCompete_suffixTh string.
		switch(position) 
        {
	        case 1:
	        	suffix = ctx.getString(R.string.activityCompete_suffixSt);
	        	break;
            case 2:
            	suffix = ctx.getString(R.string.activityCompete_suffixNd);
                break;
            case 3:
            	suffix = ctx.getString(R.string.activityCompete_suffixRd);
                break;				
            default:
            	suffix = ctx.getString(R.string.activityCompete_suffixTh);
               break;                             
        }
		
		return suffix;
	}
	
}
