/*
 * Shows the single-winner header of the summary page: the winner's name in the top text, their
 * score in the middle text, and the picture, loaded asynchronously into the icon as a rounded
 * bitmap. The views are filled once from the constructor.
 */
package com.dradelio.ist.presenters.compete;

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

public class HtHSummaryHeaderCoinPresenter extends Presenter
{
	
	@UiField
	private ImageView imgPlayerIcon;
	
	@UiField
	private TextView txtCoinTop;
	
	@UiField
	private TextView txtCoinMid;
	
	private final Player player;
	private final int score;
	
	public HtHSummaryHeaderCoinPresenter(Context ctx, Player player, int score)
	{
		super(ctx, R.layout.presenter_hth_summary_header_coin);
		this.player = player;
		this.score = score;
		
		setupViews();
	}
	
	private void setupViews()
	{
		txtCoinTop.setText(player.getName());	
		txtCoinMid.setText(Integer.toString(score));
		
		loadImage();
	}
	
	private void loadImage() 
	{
		String image = player.getPicture();
		
		// An empty picture string skips loading, and a null bitmap from the loader leaves the icon
		// untouched. The unattached ImageView passed to load is only the loader's target, while
		// visit writes the rounded result into imgPlayerIcon.
		if (!StringUtils.isEmpty(image))
		{				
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
	
}
