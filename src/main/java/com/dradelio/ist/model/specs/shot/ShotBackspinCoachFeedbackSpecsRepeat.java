/*
 * A second set of backspin coaching bands, with the same watermarks as
 * ShotBackspinCoachFeedbackSpecs (0-110, 110-130, 130-150, 150-160, 160 upward) but different
 * audio clips. The constructor copies each constant's clips into a list sized to their count,
 * which getCoachAssets returns.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum ShotBackspinCoachFeedbackSpecsRepeat implements CoachFeedbackSpecs
{
    Low(0, 110,
            AudioAsset.Snap_your_rist,
            AudioAsset.Ball_on_the_finger_tips),

    /**
     * Average carries four clips, the most of any band here. Much and TooMuch carry one each.
     */
    Average(110, 130,
            AudioAsset.Elbow_up_not_out,
            AudioAsset.Elbow_tight,
            AudioAsset.Elbow_in_rist_out,
            AudioAsset.Snap_your_follow_through),

    Ideal(130, 150,
            AudioAsset.Looking_Smooth,
            AudioAsset.Sweet_Shot_Music_to_ears),

    Much(150, 160,
            AudioAsset.Too_high_bring_it_down_a_little),

    TooMuch(160, Integer.MAX_VALUE,
            AudioAsset.Too_high_bring_it_down);

    private final int lowWatermark;
    private final int highWatermark;

    /**
     * Built once per constant at enum initialization, so every call returns the same list.
     */
    private final List<AudioAsset> coachAssets;

    private ShotBackspinCoachFeedbackSpecsRepeat(int lowWatermark, int highWatermark, AudioAsset... coachAsset)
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
