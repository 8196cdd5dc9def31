/*
 * Maps a shot-backspin reading to a coaching band. Each constant holds low and high watermarks and
 * the audio clips a coach can play for that band. The clips are copied from the constructor
 * varargs into a list sized to their count, and getCoachAssets returns that list.
 */
package com.dradelio.ist.model.specs.shot;

import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

public enum ShotBackspinCoachFeedbackSpecs implements CoachFeedbackSpecs
{
    /**
     * The bands run 0-110, 110-130, 130-150, 150-160 and 160 upward in declaration order. Each
     * boundary value is both one band's high watermark and the next band's low watermark.
     */
    Low(0, 110,
            AudioAsset.NeedMoreRoation,
            AudioAsset.PadsOfYourFingersPointToTheRim,
            AudioAsset.PointToTheRim,
            AudioAsset.PointToTheRimAfterYourShot,
            AudioAsset.NotEnoughWrist),

    Average(110, 130,
            AudioAsset.Follow_through,
            AudioAsset.ConcentrateOnThatFollowThrough),

    Ideal(130, 150,
            AudioAsset.BackspinMakesItsoftNiceWork,
            AudioAsset.NiceEveryTimeNpw,
            AudioAsset.PerfectKeepItUp,
            AudioAsset.RoationIsLookingGood,
            AudioAsset.ThatsItNiceWork),

    Much(150, 160,
            AudioAsset.LittleHighLetsBringItDownABit,
            AudioAsset.MoreWristLessShoulder),

    TooMuch(160, Integer.MAX_VALUE,
            AudioAsset.TooMuchTooMuchShoulder);

    private final int lowWatermark;
    private final int highWatermark;

    /**
     * Never empty in this set, because every constant passes at least one clip.
     */
    private final List<AudioAsset> coachAssets;

    private ShotBackspinCoachFeedbackSpecs(int lowWatermark, int highWatermark, AudioAsset... coachAsset)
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
