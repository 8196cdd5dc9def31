/*
 * Shows a running dribble count. When a record's restart count differs from the previous record's,
 * the view flips to a streak panel, then flips back after FLIP_DELAY. onDribblingRecord keeps the
 * last record for that comparison. reset forgets it and sets both numbers to zero.
 */
package com.dradelio.ist.presenters;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.R;
import com.dradelio.libdroid.animation.flip.Flip3dAnimation;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class ConsecutiveDribbleCounterPresenter extends Presenter {
	
	private static final int FLIP_DELAY = 2000;

	private final Handler handler = new Handler();
	
	private final ConsecutiveDribbleCounterBgPresenter dribbleCounterBg;	
	
	@UiField
	private FrameLayout frmDribble;
	
	@UiField
	private FrameLayout frmStreak;
	
	@UiField
	private TextView txtNbrDribbles;
	
	@UiField
	private TextView txtNbrStreak;
	
	private DribblingRecord lastDribblingRecord;
	
	public ConsecutiveDribbleCounterPresenter(Context ctx, ConsecutiveDribbleCounterBgPresenter dribbleCounterBg) {
		super(ctx, R.layout.presenter_skilltraining_consdribble_counter);
	
		this.dribbleCounterBg = dribbleCounterBg;
	}
	
	private void setNumberOfDribbles(final long numberOfDribbles) {
		txtNbrDribbles.setText(Long.toString(numberOfDribbles));
	}
	
	public void onDribblingRecord(final DribblingRecord dribblingRecord) {
		// Totals are divided by 10 in integer arithmetic, so 47 displays as 4.
		setNumberOfDribbles(dribblingRecord.getTotalDribbles() / 10);
		
		// The first record after construction or reset only sets the baseline and cannot trigger a
		// streak.
		if ((lastDribblingRecord != null)
				&& (lastDribblingRecord.getDribbleRestartCount() != dribblingRecord.getDribbleRestartCount())) {
			onStreak();
		}
		
		// The record is stored after onStreak, so onStreak reads the record from before the
		// restart, that is, the streak that just ended.
		lastDribblingRecord = dribblingRecord;
	}
	
	protected void onStreak() {
		setStreak(lastDribblingRecord.getCurrentConsecutiveDribbles() / 10);
	}
	
	public void reset() {
		lastDribblingRecord = null;
		
		setNumberOfDribbles(0);
		txtNbrStreak.setText(Long.toString(0));
	}
	
	private void setStreak(long streak) {
		txtNbrStreak.setText(Long.toString(streak));
		
		Flip3dAnimation.execute(true, frmDribble, frmStreak);
		
		// Handler posts the flip back to the thread that created this presenter, 2000 ms after the
		// flip to the streak panel.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Flip3dAnimation.execute(true, frmStreak, frmDribble);
			}
		},
		FLIP_DELAY);
	}
}
