/*
 * Contract for one feedback band: a value range between low and high watermarks, with its texts,
 * coach resource and ideal range.
 */
package com.dradelio.ist.model.specs;

public interface FeedbackSpecs {
	public int getCoachResourceId();

	public String getText();

	public String getShortText();

	public int getLowWatermark();

	public int getHighWatermark();

	public FeedbackSpecs getIdealRange();

	public int getTotalRange();

	public String getDescription();
}
