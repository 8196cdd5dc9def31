/*
 * Shows the two-way tie header: two coins, each with one winner's name and the single shared
 * score, and each winner's picture loaded asynchronously as a rounded bitmap.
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

public class HtHSummaryHeaderTieCoinPresenter extends Presenter
{
	
	@UiField
	private ImageView imgPlayer1Icon;
	
	@UiField
	private ImageView imgPlayer2Icon;
	
	@UiField
	private TextView txtCoin1Top;
	
	@UiField
	private TextView txtCoin1Mid;
	
	@UiField
	private TextView txtCoin2Top;
	
	@UiField
	private TextView txtCoin2Mid;
	
	private final Player player1;
	private final Player player2;
	private final int score;
	
	public HtHSummaryHeaderTieCoinPresenter(Context ctx, Player winner1, Player winner2, int score)
	{
		super(ctx, R.layout.presenter_hth_summary_header_tie_coin);
		this.player1 = winner1;
		this.player2 = winner2;
		this.score = score;
		
		setupViews();
	}
	
	private void setupViews()
	{
		txtCoin1Top.setText(player1.getName());	
		txtCoin1Mid.setText(Integer.toString(score));
		txtCoin2Top.setText(player2.getName());
		txtCoin2Mid.setText(Integer.toString(score)); 
				
		loadImage(player1, imgPlayer1Icon);
		loadImage(player2, imgPlayer2Icon);
	}
	
	/**
	 * The player and the target icon are final parameters so the anonymous visitor can capture
	 * them. Each load writes only its own icon, so the order in which the two loads finish does
	 * not matter. The pictures are rounded with ic_player_tie rather than the circle used
	 * elsewhere.
	 */
	private void loadImage(final Player winner, final ImageView playerIcon) 
	{
		String image = winner.getPicture();
		
		// With an empty picture no load starts, and a null bitmap leaves the icon unchanged.
		if (!StringUtils.isEmpty(image))
		{				
			AsyncImageLoader.load(image, new ImageView(getContext()), new AsyncImageLoader.Visitor()
			{
				@Override
				public Bitmap visit(Bitmap bmp) 
				{
					if (bmp != null)
					{
						playerIcon.setImageBitmap(BitmapVisitor.createRoundedBitmap(getContext(), bmp, R.drawable.ic_player_tie));
						playerIcon.invalidate();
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
