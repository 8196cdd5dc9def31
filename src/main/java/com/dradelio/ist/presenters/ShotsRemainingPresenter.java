/*
 * Shows the shots remaining as up to twenty ball checkboxes plus a number, where a checked ball is
 * a shot still left. The constructor binds balls tagged chkBall1 to chkBall20, shows only
 * totalShots of them, and checks the first shotsRemaining; each later update clamps the new count
 * and refreshes the balls the same way.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;
import java.util.List;

public class ShotsRemainingPresenter extends Presenter
{
	private static final int MAX_BALL_COUNT = 20;
	private static final int BALLS_PER_ROW = 10; 

	@UiField
	private TextView txtShotsRemaining;
	@UiField
	private LinearLayout lytSecondRow;
	
	private final List<CheckBox> balls;
	private final int totalShots;

	private int	shotsRemaining;

	public ShotsRemainingPresenter(Context ctx, int shots)
	{
		super(ctx, R.layout.presenter_shots_remaining);

		this.balls = new ArrayList<CheckBox>();
		this.totalShots = shots;
		this.shotsRemaining = totalShots;

		bindBalls();
		initBalls();
		refreshBalls();
	}

	public void setShotsRemaining(int shots)
	{
		// Clamped into 0..totalShots; e.g. totalShots 15 and setTotalShotMade(4) gives 11, which
		// checks balls 0 to 10 and unchecks balls 11 to 14.
		shotsRemaining = shots > totalShots ? totalShots : shots;
		if (shotsRemaining < 0)
		{
			shotsRemaining = 0;
		}
		refreshBalls();
	}
	
	public void setTotalShotMade(int shotsMade)
	{
		setShotsRemaining(totalShots - shotsMade);
	}

	//@formatter:off
	private void bindBalls()
	{
		for (int i = 0; i < MAX_BALL_COUNT; ++i)
		{
			// Tags are 1-based while the list is 0-based, so list entry i is chkBall(i+1).
			balls.add((CheckBox) findViewWithTag(String.format("chkBall%d", i + 1)));
		}
	}
	//@formatter:on

	private void refreshBalls()
	{
		int count = (totalShots < MAX_BALL_COUNT) ? totalShots : MAX_BALL_COUNT;
		
		for (int i = 0; i < count; ++i)
		{
			CheckBox box = balls.get(i);
			boolean value = (i < shotsRemaining);
			
			if (box.isChecked() != value)
			{
				box.setChecked(i < shotsRemaining);
			}
		}
		
		txtShotsRemaining.setText(Integer.toString(shotsRemaining));
	}

	private void initBalls()
	{
		int count = 0;
		for (CheckBox ball : balls)
		{
			ball.setVisibility(++count <= totalShots ? View.VISIBLE : View.GONE);
		}
		
		// The first row holds ten balls, so the second row is removed when ten or fewer are
		// needed.
		if (totalShots <= BALLS_PER_ROW)
		{
			lytSecondRow.setVisibility(View.GONE);
		}
	}

	public void setDone()
	{
		// Replaces only the number; the next refresh writes the count back.
		txtShotsRemaining.setText(getString(R.string.presenters_timerDone));
	}
}
