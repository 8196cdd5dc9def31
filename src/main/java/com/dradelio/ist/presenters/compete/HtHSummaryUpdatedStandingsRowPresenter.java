/*
 * Shows one standings row: the player's name, picture, overall won and lost totals, and this
 * game's won and lost changes in brackets. The change values are fixed at construction. The totals
 * can be replaced later through the public setters, which the standings block calls once server
 * stats arrive.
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

public class HtHSummaryUpdatedStandingsRowPresenter extends Presenter
{

	@UiField
	private ImageView imgPlayerIcon;

	@UiField
	private TextView txtPlayerName;

	@UiField
	private TextView txtWonResult;

	@UiField
	private TextView txtWonAdd;

	@UiField
	private TextView txtLostResult;

	@UiField
	private TextView txtLostAdd;

	private final Player player;

	public HtHSummaryUpdatedStandingsRowPresenter(Context ctx, Player player, int wonAdd, int wonResult, int lostAdd, int lostResult)
	{
		super(ctx, R.layout.presenter_hth_summary_updated_standings_row);

		this.player = player;

		// Setup
		txtPlayerName.setText(player.getName());

		// %+d always prints a sign: 2 shows as (+2), 0 as (+0) and -1 as (-1).
		txtWonAdd.setText(String.format("(%+d)", wonAdd));
		txtLostAdd.setText(String.format("(%+d)", lostAdd));

		setWonResult(wonResult);
		setLostResult(lostResult);

		loadImage();
	}

	public void setWonResult(int wonResult)
	{
		txtWonResult.setText(Integer.toString(wonResult));
	}

	public void setLostResult(int lostResult)
	{
		txtLostResult.setText(Integer.toString(lostResult));
	}

	private void loadImage()
	{
		String image = player.getPicture();

		// With an empty picture no load starts. Otherwise the loader targets an unattached
		// ImageView, and visit puts the circle-rounded bitmap into imgPlayerIcon, skipping a null
		// bitmap.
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
