/*
 * Builds the shot-speed score table, with a header, then one row per shooting record numbered from
 * 1. Each row shows the release time divided by the ReleaseTime denominator with two decimals.
 * Rows whose raw time equals the lowest time found by analyzeData are flagged. createRow relies on
 * analyzeData having already set bestValue; otherwise every row is compared with
 * Integer.MAX_VALUE.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;

import java.text.DecimalFormat;

public class SkillTrainingSummaryShotSpeedScoreTablePresenter
        extends SkillTrainingScoreTablePresenter<SkillTrainingSummarySessionScoresHeader, SkillTrainingSummarySessionScoresRow, ShootingRecord> {

    /**
     * Starts at Integer.MAX_VALUE so that any record's time is lower. With no records it stays
     * there and no row is flagged.
     */
    private int bestValue = Integer.MAX_VALUE;
    private final DecimalFormat shotSpeedFormat = new DecimalFormat("#.00");

    public SkillTrainingSummaryShotSpeedScoreTablePresenter(QuickTrainingContext ctx) {
        super(ctx.getContext(), R.layout.presenter_skilltraining_score_table, ctx.getShootingRecords());
        init();
    }

    @Override
    protected void analyzeData() {
        for (ShootingRecord record : getRecords()) {
            bestValue = Math.min(record.getCurrentShotReleaseTime(), bestValue);
        }
    }

    @Override
    protected SkillTrainingSummarySessionScoresHeader createHeader() {
        return new SkillTrainingSummarySessionScoresHeader(
                getContext(),
                getString(R.string.activityQuickTraining_shot),
                getString(R.string.activityQuickTraining_speedSec)
        );
    }

    @Override
    protected SkillTrainingSummarySessionScoresRow createRow(int index, ShootingRecord record) {
        // The raw integer is kept for the exact comparison with bestValue, and only the displayed
        // copy is divided.
        int rightValue = record.getCurrentShotReleaseTime();
        return new SkillTrainingSummarySessionScoresRow(
                getContext(),
                index + 1,
                shotSpeedFormat.format(rightValue / FocusType.ReleaseTime.getDenominator()),
                rightValue == bestValue
        );
    }

}
