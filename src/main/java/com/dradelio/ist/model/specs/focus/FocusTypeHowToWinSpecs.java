/*
 * Describes how-to-win screens. Each constant ties a layout resource and a description string
 * resource to the focus types that screen covers. The constructor copies the trailing focus types
 * into a list in the order given, and the getters return the two ids and that list. Constants may
 * share a layout and text and differ only in how many focus types they list.
 */
package com.dradelio.ist.model.specs.focus;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.HowToWinSpecs;
import com.dradelio.ist.model.type.FocusType;

import java.util.ArrayList;
import java.util.Collection;

public enum FocusTypeHowToWinSpecs implements HowToWinSpecs
{
    TotalDribbles(
            R.layout.how_to_win_dribble_number,
            R.string.howToWin_dribblesGoal,
            FocusType.TotalDribbles
        ),

    TotalDribblesAndIntensity(
            R.layout.how_to_win_dribbles_total_and_intens,
            R.string.howToWin_dribblesTotalAndIntensGoal,
            FocusType.TotalDribbles,
            FocusType.DribbleIntensity
        ),

    /**
     * Reuses the layout and text of TotalDribblesAndIntensity, so only the extra Control entry in
     * the list tells the two constants apart.
     */
    TotalDribblesAndIntensityAndControl(
            R.layout.how_to_win_dribbles_total_and_intens,
            R.string.howToWin_dribblesTotalAndIntensGoal,
            FocusType.TotalDribbles,
            FocusType.DribbleIntensity,
            FocusType.Control
        ),

    ShotAccuracy(
            R.layout.how_to_win_shot_accuracy,
            R.string.howToWin_shotAccuracyGoal,
            FocusType.ShotAccuracy
        ),

    ShotAccuracyAndTime(
            R.layout.how_to_win_shot_time_accuracy,
            R.string.howToWin_showTimeAccuracyGoal,
            FocusType.ShotAccuracy,
            FocusType.ReleaseTime
        ),

    ShotAccuracyAndTimeAndTotalShots(
            R.layout.how_to_win_shot_time_accuracy,
            R.string.howToWin_showTimeAccuracyGoal,
            FocusType.ShotAccuracy,
            FocusType.ReleaseTime,
            FocusType.TotalShots
        );


    /**
     * Filled once by the constructor. getFocusTypes returns this same list, so every caller sees
     * one shared instance.
     */
    private final ArrayList<FocusType> focusTypes = new ArrayList<FocusType>();

    private final int layoutResourceId;
    private final int descriptionTextResourceId;

    private FocusTypeHowToWinSpecs(int layoutResourceId, int descriptionTextResourceId, FocusType... focusTypes)
    {
        this.layoutResourceId = layoutResourceId;
        this.descriptionTextResourceId = descriptionTextResourceId;

        // When no focus types are passed, the list stays empty.
        for (FocusType focusType : focusTypes)
            this.focusTypes.add(focusType);
    }

    public int getLayoutResourceId()
    {
        return layoutResourceId;
    }

    public int getDescriptionTextResourceId()
    {
        return descriptionTextResourceId;
    }

    public Collection<FocusType> getFocusTypes()
    {
        return focusTypes;
    }
}
