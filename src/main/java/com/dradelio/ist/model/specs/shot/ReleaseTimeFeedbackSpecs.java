/*
 * Grades a release-time value into one of four bands. Each band has low and high watermarks, three
 * string resource ids and a coach resource id. The text getters resolve their ids through the
 * application context on each call. getIdealRange and getTotalRange give the same answer from
 * every constant. The constants are declared Excellent, Slow, Average, Good, so ordinal order is
 * not band order.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.libdroid.core.AppContextHolder;

public enum ReleaseTimeFeedbackSpecs implements FeedbackSpecs
{
    Excellent(0, 700,
            R.string.releaseTimeFeedback_excellentDescription,
            R.string.releaseTimeFeedback_excellentShortText,
            R.string.releaseTimeFeedback_excellentText,
            0),

    Slow(900, Integer.MAX_VALUE,
            R.string.releaseTimeFeedback_slowDescription,
            R.string.releaseTimeFeedback_slowShortText,
            R.string.releaseTimeFeedback_slowText,
            0),

    Average(800, 900,
            R.string.releaseTimeFeedback_averageDescription,
            R.string.releaseTimeFeedback_averageShortText,
            R.string.releaseTimeFeedback_averageText,
            0),

    /**
     * The bands meet end to end: 0-700, 700-800, 800-900 and 900 upward. A boundary value such as
     * 700 is both Excellent's high watermark and Good's low watermark.
     */
    Good(700, 800,
            R.string.releaseTimeFeedback_goodDescription,
            R.string.releaseTimeFeedback_goodShortText,
            R.string.releaseTimeFeedback_goodText,
            0);


    private final int lowWatermark;
    private final int highWatermark;

    private final int description;
    private final int shortText;
    private final int text;

    private final int coachResourceId;


    private ReleaseTimeFeedbackSpecs(int lowWatermark, int highWatermark, int description, int shortText, int text, int coachResourceId)
    {
        this.lowWatermark = lowWatermark;
        this.highWatermark = highWatermark;

        this.description = description;
        this.shortText = shortText;
        this.text = text;

        this.coachResourceId = coachResourceId;
    }

    public int getCoachResourceId()
    {
        return coachResourceId;
    }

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
        return getString(description);
    }

    public String getShortText()
    {
        return getString(shortText);
    }

    public String getText()
    {
        return getString(text);
    }

    /**
     * Needs AppContextHolder to return a context at call time. The string comes from the context's
     * current resource configuration.
     */
    protected String getString(int resourceId)
    {
        return AppContextHolder.getAppContext().getString(resourceId);
    }

    public FeedbackSpecs getIdealRange()
    {
        return Excellent;
    }

    /**
     * Gives the span between the top of Excellent and the start of Slow: 900 - 700 = 200.
     */
    public int getTotalRange()
    {
        return Slow.lowWatermark - Excellent.highWatermark;
    }
}
