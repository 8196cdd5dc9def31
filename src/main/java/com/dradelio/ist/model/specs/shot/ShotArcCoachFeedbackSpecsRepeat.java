/*
 * A second set of shot-arc coaching bands, with the same watermark and clip-list layout as
 * ShotArcCoachFeedbackSpecs but different audio clips. Each constant's varargs are copied into a
 * list sized to their count, which getCoachAssets returns.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum ShotArcCoachFeedbackSpecsRepeat implements CoachFeedbackSpecs
{
    Low(0, 38,
            AudioAsset.Too_flat_get_it_up,
            AudioAsset.Get_that_arc_up,
            AudioAsset.Alright_now_get_that_arc_up
        ),

    Average(38, 42,
            AudioAsset.Make_sure_you_get_that_elbow_up,
            AudioAsset.Knees_bent_get_your_legs_into_it,
            AudioAsset.Balance_shoulder_square_to_the_rim,
            AudioAsset.Reach_up_to_the_rim,
            AudioAsset.Power_up_to_your_shot,
            AudioAsset.More_legs_lets_get_some_lift),

    /**
     * Here Ideal spans 42-49 and Much spans 49-53, unlike 42-48 and 48-53 in
     * ShotArcCoachFeedbackSpecs. A reading of 48 therefore lies inside Ideal here but sits on the
     * Ideal/Much boundary there.
     */
    Ideal(42, 49,
            AudioAsset.Nice_stroke_that_was_pure,
            AudioAsset.Thats_it_youre_in_a_zone),

    Much(49, 53,
            AudioAsset.Too_much_shoulder_snap_your_rist,
            AudioAsset.Too_high_too_much_shoulder),

    /**
     * Passes no clips, so getCoachAssets returns an empty list for this band.
     */
    TooMuch(53, Integer.MAX_VALUE);


    private final int lowWatermark;
    private final int highWatermark;

    private final List<AudioAsset> coachAssets;

    private ShotArcCoachFeedbackSpecsRepeat(int lowWatermark, int highWatermark, AudioAsset... coachAsset)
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
