/*
 * Shows a two-coin summary of shot release times after a quick training. The left coin shows the
 * single shot with the lowest current release time, and the right coin shows the average release
 * time carried by the last record. The constructor passes the context to the two-coin base, stores
 * ctx, and then fills titles, units, values and coin states in one pass. Each shown value is
 * divided by the ReleaseTime denominator and printed with two decimals. The coin state comes from
 * the feedback spec for the raw, undivided value.
 */
package com.dradelio.ist.presenters.quicktraining;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SkillTrainingSummaryShotSpeedPresenter extends SkillTrainingTwoCoinsPresenter {
    private final QuickTrainingContext ctx;
    /**
     * The pattern gives exactly two decimals and drops a zero integer part, so 0.5 prints as ".50"
     * and 1.234 prints as "1.23".
     */
    private final DecimalFormat shotSpeedFormat = new DecimalFormat("#.00");

    public SkillTrainingSummaryShotSpeedPresenter(QuickTrainingContext ctx) {
        super(ctx.getContext());
        this.ctx = ctx;
        // This must run after ctx is assigned, because setShootingRecords reads the records from
        // it.
        setupWidgets();
    }

    private void setupWidgets() {
        setLeftTitle(getString(R.string.activityQuickTraining_bestShot));
        setRightTitle(getString(R.string.activityQuickTraining_overallAvg));

        setRightUnit(getString(R.string.activityQuickTraining_sec));
        setLeftUnit(getString(R.string.activityQuickTraining_sec));

        setShootingRecords();
    }

    private void setShootingRecords() {
        ArrayList<ShootingRecord> records = ctx.getShootingRecords();
        // With null or empty records the coins keep only their titles and units, and no value or
        // state is set.
        if (records == null || records.isEmpty()) {
            return;
        }
        // Seeding with the first record gives the loop a real value to compare against. The strict
        // "<" keeps the earliest record when several share the lowest time.
        ShootingRecord bestShotRecord = CollectionUtils.getFirstElement(records);

        for (ShootingRecord shootingRecord : records) {
            if (shootingRecord.getCurrentShotReleaseTime() < bestShotRecord.getCurrentShotReleaseTime()) {
                bestShotRecord = shootingRecord;
            }
        }

        setBestValues(bestShotRecord);
        // The right coin shows the average stored on the last record; no average is computed here.
        setAvgValues(CollectionUtils.getLastElement(records));
    }

    private void setBestValues(ShootingRecord shootingRecord) {
        // The feedback lookup takes the raw release time, while the shown text uses the value
        // divided by the denominator.
        FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(FocusType.ReleaseTime, shootingRecord.getCurrentShotReleaseTime());
        setLeftValue(shotSpeedFormat.format(shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator()));
        setLeftState(ShotCoinState.getShotCoinState(feedbackSpecs));
    }

    private void setAvgValues(ShootingRecord shootingRecord) {
        FeedbackSpecs feedbackSpecs = FeedbackRepository.lookup(FocusType.ReleaseTime, shootingRecord.getAverageShotReleaseTime());
        setRightValue(shotSpeedFormat.format(shootingRecord.getAverageShotReleaseTime() / FocusType.ReleaseTime.getDenominator()));
        setRightState(ShotCoinState.getShotCoinState(feedbackSpecs));
    }

}
