/*
 * Grades a backspin reading into five bands that share edges, each band's high watermark being the
 * next one's low, from 0 up to Integer.MAX_VALUE. Each constant holds its watermarks, three string
 * resource ids and a coach resource id. The text getters turn those ids into strings through the
 * context held by AppContextHolder at call time, so that context must be set before they are
 * called. getIdealRange and getTotalRange give the same answer on every constant.
 */
package com.dradelio.ist.model.specs.shot;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.libdroid.core.AppContextHolder;

public enum ShotBackspinFeedbackSpecs
	implements
		FeedbackSpecs
{	
	Low					(     0, 2460, R.string.shotBackspinFeedback_lowDescription, R.string.shotBackspinFeedback_lowShortText, R.string.shotBackspinFeedback_lowText, 0),
	Average 			(2460, 3075, R.string.shotBackspinFeedback_averageDescription, R.string.shotBackspinFeedback_averageShortText, R.string.shotBackspinFeedback_averageText, 0),
	Good 				(3075, 3198, R.string.shotBackspinFeedback_goodDescription, R.string.shotBackspinFeedback_goodShortText, R.string.shotBackspinFeedback_goodText, 0),
	Ideal 				(3198, 3690, R.string.shotBackspinFeedback_idealDescription, R.string.shotBackspinFeedback_idealShortText, R.string.shotBackspinFeedback_idealText, 0),
	/**
	 * Integer.MAX_VALUE closes the top band, so no reading above 3690 falls outside every band.
	 */
	TooMuch				(3690, Integer.MAX_VALUE, R.string.shotBackspinFeedback_tooMuchDescription, R.string.shotBackspinFeedback_tooMuchShortText, R.string.shotBackspinFeedback_tooMuchText, 0);
	
    /*****************************************************************/
    /* Fields
    /*****************************************************************/
	
	private final int lowWatermark;
	private final int highWatermark;
	/**
	 * Declared here but passed last to the constructor; every constant passes 0.
	 */
	private final int coachResourceId;
	
	/**
	 * These three hold resource ids, not text; getString resolves them again on each getter call.
	 */
	private final int description;
	private final int shortText;
	private final int text;
	
	
    /*****************************************************************/
    /* Creation
    /*****************************************************************/
	
	private ShotBackspinFeedbackSpecs(
		int lowWatermark, 
		int highWatermark, 
		int description,
		int shortText,
		int text,
		int coachResourceId)
	{
		this.lowWatermark = lowWatermark;
		this.highWatermark = highWatermark;
		
		this.description = description;
		this.shortText = shortText;
		this.text = text;
		
		this.coachResourceId = coachResourceId;
	}
	
	
    /*****************************************************************/
    /* Coach Resource
    /*****************************************************************/
	
	public int getCoachResourceId()
	{
		return this.coachResourceId;
	}
	
	
    /*****************************************************************/
    /* Getters
    /*****************************************************************/
	
	public int getLowWatermark()
	{
		return lowWatermark;
	}
	
	public int getHighWatermark()
	{
		return highWatermark;
	}
	
	public String getDescription()
	{
		return this.getString(description);
	}
	
	public String getShortText()
	{
		return this.getString(shortText);
	}
	
	public String getText()
	{
		return this.getString(text);
	}
	
	protected String getString(
		int resourceId)
	{
		Context context = AppContextHolder.getAppContext();
		
		return context.getString(resourceId);
	}

	public FeedbackSpecs getIdealRange()
	{
		return ShotBackspinFeedbackSpecs.Ideal;
	}
	
	/**
	 * Returns 3690, TooMuch's lower edge, which gives a finite top rather than that band's
	 * Integer.MAX_VALUE upper edge.
	 */
	public int getTotalRange()
	{
		return ShotBackspinFeedbackSpecs.TooMuch.lowWatermark;
	}
}
