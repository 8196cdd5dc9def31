/*
 * Grades a shot-arc value into five contiguous bands, from VeryFlat to TooMuch. Each band has low
 * and high watermarks, three string resource ids and a coach resource id. The text getters turn
 * ids into strings through the application context each time they are called. getIdealRange and
 * getTotalRange do not depend on the constant they are called on: they return Ideal and TooMuch's
 * low watermark.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.libdroid.core.AppContextHolder;

public enum ShotArcFeedbackSpecs implements FeedbackSpecs
{
    /**
     * The bands are 0-6372, 6372-7282, 7282-7646, 7646-8738 and 8738 upward, declared in ascending
     * order. Each boundary is one band's high watermark and the next band's low watermark.
     */
    VeryFlat(0, 6372,
            R.string.shotArcFeedback_veryFlatDescription,
            R.string.shotArcFeedback_veryFlatShortText,
            R.string.shotArcFeedback_veryFlatText,
            0),

    Flat(6372, 7282,
            R.string.shotArcFeedback_flatDescription,
            R.string.shotArcFeedback_flatShortText,
            R.string.shotArcFeedback_flatText,
            0),

    SomeConcern(7282, 7646,
            R.string.shotArcFeedback_someConcernDescription,
            R.string.shotArcFeedback_someConcernShortText,
            R.string.shotArcFeedback_someConcernText,
            0),

    Ideal(7646, 8738,
            R.string.shotArcFeedback_idealDescription,
            R.string.shotArcFeedback_idealShortText,
            R.string.shotArcFeedback_idealText,
            0),

    TooMuch(8738, Integer.MAX_VALUE,
            R.string.shotArcFeedback_tooMuchDescription,
            R.string.shotArcFeedback_tooMuchShortText,
            R.string.shotArcFeedback_tooMuchText,
            0);


    private final int lowWatermark;
    private final int highWatermark;

    private final int description;
    private final int shortText;
    private final int text;

    private final int coachResourceId;


    private ShotArcFeedbackSpecs(int lowWatermark, int highWatermark, int description, int shortText, int text, int coachResourceId)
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
     * Narrows the return type to this enum, so a caller holding ShotArcFeedbackSpecs gets Ideal
     * typed as such.
     */
    public ShotArcFeedbackSpecs getIdealRange()
    {
        return Ideal;
    }

    protected String getString(int resourceId)
    {
        return AppContextHolder.getAppContext().getString(resourceId);
    }

    /**
     * Measures from zero up to where TooMuch starts, so the result is 8738. Unlike
     * ReleaseTimeFeedbackSpecs, it does not subtract the ideal band's top.
     */
    public int getTotalRange()
    {
        return TooMuch.lowWatermark;
    }
}
