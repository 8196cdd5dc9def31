/*
 * Turns a stream of dribbling records into numbered paddles. The first record starts paddle S1,
 * and each later record whose restart count differs from the one before freezes the running paddle
 * and starts the next one (S2, S3 and so on).
 */
package com.dradelio.ist.presenters;

import android.content.Context;

import com.lorviria.model.DribblingRecord;

public class ConsecutiveDribblePaddlePresenter extends OrangeWhiteDribblePaddlePresenter {

	private DribblingRecord lastDribblingRecord;
	private int series = 0;

	public ConsecutiveDribblePaddlePresenter(Context ctx) {
		super(ctx);
	}

	public void onDribblingRecord(DribblingRecord dribblingRecord) {

		if (lastDribblingRecord == null) {
			series++;
			startPaddle(String.format("S%d", series));
		}
		else {
			if (lastDribblingRecord.getDribbleRestartCount() != dribblingRecord
					.getDribbleRestartCount()) {
				freezeCurrentPaddle();

				series++;
				startPaddle(String.format("S%d", series));
			}
		}
		// Integer division scales the count, so 37 consecutive dribbles set the paddle to level 3.
		setCurrentDribble(dribblingRecord.getCurrentConsecutiveDribbles() / 10);
		lastDribblingRecord = dribblingRecord;
	}

	@Override
	public void reset() {
		super.reset();

		series = 0;
		// With no last record, the next record starts S1 again without freezing a paddle.
		lastDribblingRecord = null;
	}
}
