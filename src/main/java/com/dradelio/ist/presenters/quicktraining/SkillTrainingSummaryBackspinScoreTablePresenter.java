/*
 * Fills the session score table with one row per shooting record, showing its spin in rpm, and
 * highlights the rows nearest the ideal spin. The constructor passes the records to the
 * SkillTrainingScoreTablePresenter base and calls init. analyzeData picks bestValue, and createRow
 * compares each row's rpm with it, so every record with exactly that rpm is highlighted.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.shot.ShotBackspinFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

public class SkillTrainingSummaryBackspinScoreTablePresenter
                extends
                SkillTrainingScoreTablePresenter<
                SkillTrainingSummarySessionScoresHeader,
                SkillTrainingSummarySessionScoresRow,
                ShootingRecord>
{
    /**
     * Rpm of the record closest to the ideal; stays 0 if there are no records.
     */
    private int bestValue;

    public SkillTrainingSummaryBackspinScoreTablePresenter(
                    QuickTrainingContext ctx)
    {
        super(ctx.getContext(),
                        R.layout.presenter_skilltraining_score_table,
                        ctx.getShootingRecords());

        init();
    }

    @Override
    protected void analyzeData()
    {
        ShotBackspinFeedbackSpecs ideal = ShotBackspinFeedbackSpecs.Ideal;

        // Midpoint of the ideal range by integer division, converted with the same rounding as the
        // records so the comparisons use one scale.
        int idealValue = (ideal.getHighWatermark() + ideal.getLowWatermark()) / 2;
        idealValue = getRpmFromBackspin(idealValue);

        boolean found = false;
        for (ShootingRecord record : getRecords())
        {
            int value = getRpmFromBackspin(record.getCurrentShotSpin());
            // The first record always sets bestValue. Only a strictly closer record replaces it,
            // so with an ideal of 90, an earlier 85 beats a later 95.
            if (!found || Math.abs(bestValue - idealValue) > Math.abs(
                            value - idealValue))
            {
                bestValue = value;
                found = true;
            }
        }
    }

    private int getRpmFromBackspin(int backspin)
    {
        // Divides by the ShotBackspin denominator and rounds to the nearest whole rpm.
        return (int) Math.round(backspin / FocusType.ShotBackspin.getDenominator());
    }

    @Override
    protected SkillTrainingSummarySessionScoresHeader createHeader()
    {
        return new SkillTrainingSummarySessionScoresHeader(getContext(),
                        getString(R.string.activityQuickTraining_shot),
                        getString(R.string.activityQuickTraining_spin));
    }

    @Override
    protected SkillTrainingSummarySessionScoresRow createRow(
                    int index, ShootingRecord data)
    {
        int value = getRpmFromBackspin(data.getCurrentShotSpin());

        // Row numbers are 1-based; a row is marked best when its rpm equals bestValue.
        return new SkillTrainingSummarySessionScoresRow(getContext(),
                        index + 1, value, value == bestValue);
    }
}
