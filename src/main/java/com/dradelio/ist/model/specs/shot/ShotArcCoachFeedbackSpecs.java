/*
 * Maps a shot-arc reading to a coaching band. Each constant has low and high watermarks and a list
 * of audio clips a coach can play for that band. The constructor copies its varargs into a list
 * sized to the clip count, and getCoachAssets returns that list.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum ShotArcCoachFeedbackSpecs implements CoachFeedbackSpecs
{
    /**
     * The bands run 0-38, 38-42, 42-48, 48-53 and 53 upward, so each boundary value is the high of
     * one band and the low of the next. Ideal carries the most clips, five.
     */
    Low(0, 38,
            AudioAsset.ButtBackJumpToTheRim,
            AudioAsset.NotEnoughArc,
            AudioAsset.TooFlatArcWillSoftenItUp,
            AudioAsset.WayTooFlatToughToBeConistentWithThat),

    Average(38, 42,
            AudioAsset.ArcComesFromYourLegsFocusOnPoweringUp),

    Ideal(42, 48,
            AudioAsset.NiceYourArcIsLookingGood,
            AudioAsset.PerfectKeepItUp,
            AudioAsset.ThatsItEveryTimeNow,
            AudioAsset.ThatsItILikeWhatISee,
            AudioAsset.YoureFeelingItNow),

    Much(48, 53,
            AudioAsset.LittleHighBringthatReleaseDown),

    TooMuch(53, Integer.MAX_VALUE,
            AudioAsset.LetsFocusOnThatArcNow,
            AudioAsset.ThatOneWasUpThereLetsGetItDown,
            AudioAsset.TooMuchArcyouLooseRangeWhenItsTooHigh);

    private final int lowWatermark;
    private final int highWatermark;

    private final List<AudioAsset> coachAssets;

    private ShotArcCoachFeedbackSpecs(int lowWatermark, int highWatermark, AudioAsset... coachAsset)
    {
        this.lowWatermark = lowWatermark;
        this.highWatermark = highWatermark;

        coachAssets = new ArrayList<AudioAsset>(coachAsset.length);
        for (AudioAsset asset : coachAsset)
            coachAssets.add(asset);
    }

    public List<AudioAsset> getCoachAssets()
    {
        return coachAssets;
    }

    public int getLowWatermark()
    {
        return lowWatermark;
    }

    public int getHighWatermark()
    {
        return highWatermark;
    }
}
