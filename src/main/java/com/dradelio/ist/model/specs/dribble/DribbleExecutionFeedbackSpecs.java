/*
 * Maps a dribble execution score to one of four contiguous bands, each holding its watermarks and
 * the string resource ids for a description, a short text and a full text. The constants run in
 * ascending order, and each band's high watermark equals the next band's low watermark: 0, 150,
 * 350, 490. Excellent is open-ended at Integer.MAX_VALUE. The text getters resolve their ids on
 * each call through the shared application context, so they only work once that context is
 * available.
 */
package com.dradelio.ist.model.specs.dribble;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.libdroid.core.AppContextHolder;

public enum DribbleExecutionFeedbackSpecs implements FeedbackSpecs {

	//							LowWM	HighWM	Desc								ShortText										Text											CoachResID
	Low				(			0,		150,	R.string.dribbleIntensityFeedback_lowDescription,		R.string.dribbleExecutionFeedback_lowShortText,			R.string.dribbleIntensityFeedback_lowText,				0),
	Average			(			150,	350,	R.string.dribbleIntensityFeedback_averageDescription,	R.string.dribbleExecutionFeedback_averageShortText,		R.string.dribbleIntensityFeedback_averageText,			0),
	Good			(			350,	490,	R.string.dribbleIntensityFeedback_goodDescription,		R.string.dribbleExecutionFeedback_goodShortText,		R.string.dribbleIntensityFeedback_goodText,				0),
	Excellent		(			490,	Integer.MAX_VALUE,	R.string.dribbleIntensityFeedback_excellentDescription,	R.string.dribbleExecutionFeedback_excellentShortText,	R.string.dribbleIntensityFeedback_excellentText,		0),
	;

	/**
	 * Lower bound of the band, shared with the previous band's upper bound; for example, Average
	 * starts at 150, where Low ends.
	 */
	private final int lowWatermark;
	private final int highWatermark;
	private final int description;
	private final int shortText;
	private final int text;
	/**
	 * Every constant here passes 0.
	 */
	private final int coachResourceId;

	DribbleExecutionFeedbackSpecs(int lowWatermark, int highWatermark, int description, int shortText, int text, int coachResourceId) {
		this.lowWatermark = lowWatermark;
		this.highWatermark = highWatermark;
		this.description = description;
		this.shortText = shortText;
		this.text = text;
		this.coachResourceId = coachResourceId;
	}

	public int getLowWatermark() {
		return this.lowWatermark;
	}

	public int getHighWatermark() {
		return this.highWatermark;
	}

	public String getDescription() {
		return getString(this.description);
	}

	public String getShortText() {
		return getString(this.shortText);
	}

	public String getText() {
		return getString(this.text);
	}

	/**
	 * Looks the string up at call time, so the text comes from the app context's current resources
	 * and is not fixed when the enum loads.
	 */
	protected String getString(int resourceId) {
		return AppContextHolder.getAppContext().getString(resourceId);
	}

	/**
	 * Returns Low, whichever constant it is called on.
	 */
	public FeedbackSpecs getIdealRange() {
		return Low;
	}

	/**
	 * Returns 490, the start of the open-ended top band, rather than Excellent's Integer.MAX_VALUE
	 * high watermark; the result is the same on every constant.
	 */
	public int getTotalRange() {
		return Excellent.lowWatermark;
	};

	public int getCoachResourceId() {
		return coachResourceId;
	}

}
