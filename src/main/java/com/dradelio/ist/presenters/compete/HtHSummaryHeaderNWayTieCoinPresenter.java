/*
 * Shows the header used when several players share the top score: one text filled from the
 * activityCompete_nWay format string with the tie count nWay.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class HtHSummaryHeaderNWayTieCoinPresenter extends Presenter
{
	
	@UiField
	private TextView txtWayTie;
	
	public HtHSummaryHeaderNWayTieCoinPresenter(Context ctx, int nWay)
	{
		super(ctx, R.layout.presenter_hth_summary_header_nway_tie_coin);
		
		// Setup
		txtWayTie.setText(ctx.getString(R.string.activityCompete_nWay, nWay));
	}

}
