/*
 * Turns the latest training record in a quick-training context into a feedback text. It reduces
 * the last dribbling or shooting record to one integer, chosen by training type and focus type,
 * then looks that value up in FeedbackRepository.
 */
package com.dradelio.ist.visitor;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.model.specs.FeedbackRepository;
import com.dradelio.ist.model.specs.FeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.presenters.quicktraining.QuickTrainingContext;
import com.dradelio.libdroid.tools.CollectionUtils;

public class FeedbackVisitor
{
    public static String getFeedback(QuickTrainingContext ctx)
    {
        FocusType focusType = ctx.getFocusType();

        // Training types other than ball handling and shooting leave the result at 0, and that 0
        // is still looked up.
        int averageResult = 0;

        if (ctx.getTrainingType() == TrainingType.BallHandling)
        {
            averageResult = getAverageDribblingResult(ctx);
        }
        else if (ctx.getTrainingType() == TrainingType.Shooting)
        {
            averageResult = getAverageShootingResult(ctx);
        }

        FeedbackSpecs feedbackSpecs;
        // A consecutive-dribbles focus is looked up against the dribble intensity ranges, using
        // the same doubled dribbling value.
        if (focusType == FocusType.ConsecutiveDribbles)
        {
            feedbackSpecs = FeedbackRepository.lookup(FocusType.DribbleIntensity, averageResult);
        }
        else
        {
            feedbackSpecs = FeedbackRepository.lookup(focusType, averageResult);
        }

        return feedbackSpecs.getText();
    }

    private static int getAverageShootingResult(QuickTrainingContext ctx)
    {
        ShootingRecord shootingRecord = CollectionUtils.getLastElement(ctx.getShootingRecords());

        int averageShootingResult = 0;

        // Only arc, backspin and release-time focus map to a record field; any other focus, or
        // having no records, gives 0.
        if (ctx.getTrainingType() == TrainingType.Shooting && shootingRecord != null)
        {
            switch (ctx.getFocusType())
            {
                case ShotArc:
                    averageShootingResult = shootingRecord.getAverageShotArc();
                    break;
                case ShotBackspin:
                    averageShootingResult = shootingRecord.getAverageShotSpin();
                    break;
                case ReleaseTime:
                    averageShootingResult = shootingRecord.getAverageShotReleaseTime();
                    break;
            }
        }

        return averageShootingResult;
    }

    private static int getAverageDribblingResult(QuickTrainingContext ctx)
    {
        DribblingRecord dribblingRecord = CollectionUtils.getLastElement(ctx.getDribblingRecords());

        int averageShootingResult = 0;

        if (dribblingRecord != null)
        {
            // The activity average is doubled before lookup, so an average of 4 is looked up as 8.
            averageShootingResult = dribblingRecord.getDribbleIntensityActivityAverage()*2;
        }

        return averageShootingResult;
    }
}
