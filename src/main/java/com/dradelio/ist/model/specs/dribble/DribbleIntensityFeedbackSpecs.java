/*
 * Maps a dribble intensity value to one of four contiguous bands, each holding its watermarks and
 * the string resource ids for its texts. The boundaries are 0, 3072, 4096 and 5120, so Decent and
 * Good each span 1024, and Excellent runs on to Integer.MAX_VALUE. String ids become text only
 * when a getter is called, through the application context from AppContextHolder.
 */
package com.dradelio.ist.model.specs.dribble;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.libdroid.core.AppContextHolder;

public enum DribbleIntensityFeedbackSpecs implements FeedbackSpecs {

	//							LowWM		HighWM		Desc											ShortText					Text											CoachResID
	Low				(			0,			3072,		R.string.dribbleIntensityFeedback_lowDescription,		R.string.dribbleIntensityFeedback_lowShortText,			R.string.dribbleIntensityFeedback_lowText,				0),
	Decent			(			3072,		4096,		R.string.dribbleIntensityFeedback_decentDescription,	R.string.dribbleIntensityFeedback_decentShortText,		R.string.dribbleIntensityFeedback_decentText,			0),
	Good			(			4096,		5120,		R.string.dribbleIntensityFeedback_goodDescription,		R.string.dribbleIntensityFeedback_goodShortText,		R.string.dribbleIntensityFeedback_goodText,				0),
	Excellent		(			5120,		Integer.MAX_VALUE,	R.string.dribbleIntensityFeedback_excellentDescription,	R.string.dribbleIntensityFeedback_excellentShortText,	R.string.dribbleIntensityFeedback_excellentText,		0),
	;

	/**
	 * Lower bound of the band; it equals the previous band's high watermark, so neighbouring bands
	 * share one boundary value.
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

	DribbleIntensityFeedbackSpecs(int lowWatermark, int highWatermark, int description, int shortText, int text, int coachResourceId) {
		this.lowWatermark = lowWatermark;
		this.highWatermark = highWatermark;
		this.description = description;
		this.shortText = shortText;
		this.text = text;
		this.coachResourceId = coachResourceId;
	}

	public int getCoachResourceId() {
		return coachResourceId;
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
	 * Resolves the id against the application context on each call, so that context must already
	 * be set.
	 */
	protected String getString(int resourceId) {
		return AppContextHolder.getAppContext().getString(resourceId);
	}

	/**
	 * Returns Excellent, the highest band, whichever constant it is called on.
	 */
	public FeedbackSpecs getIdealRange() {
		return Excellent;
	}

	/**
	 * Returns 5120, the lower bound of the open-ended top band, rather than Integer.MAX_VALUE; the
	 * result is the same on every constant.
	 */
	public int getTotalRange() {
		return Excellent.lowWatermark;
	};

}
