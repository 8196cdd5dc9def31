/*
 * Shows one dribbling record as a list item made of labelled text lines. The constructor keeps the
 * record. initView takes the item's root view, finds each line's TextView by its tag and writes
 * "Label: value". When the record is null every value reads "N/A", so the item still shows all its
 * labels.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorviria.model.DribblingRecord;
import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

/**
 * Each instance stands for one list row with a fixed layout.
 */
public class DribblingRecordItemPresenter extends ItemPresenter {
    /*
     * Fields
     */
    private DribblingRecord record;


    /*
     * Constructor
     */
    public DribblingRecordItemPresenter(final Context context, final DribblingRecord record) {
        // The layout named here must hold a TextView for every tag that initView looks up.
        super(context, R.layout.list_dribblingrecord_item);

        // A null record is allowed and is shown with all values as "N/A".
        this.record = record;
    }


    /**
     * findViewWithTag returns null for a tag the layout lacks, and the following setText would
     * then throw, so the layout and these tags must stay in step.
     */
    @Override
    protected void initView(final View rootView) {
        // Views are found by tag string, not by resource id, so renaming a tag in the layout
        // breaks the lookup.
        final TextView txtActivityId = (TextView)rootView.findViewWithTag("txtActivityId");
        final TextView txtRecordId = (TextView)rootView.findViewWithTag("txtRecordId");
        final TextView txtCountToFirstDribble = (TextView)rootView.findViewWithTag("txtCountToFirstDribble");
        final TextView txtCountToLastDribble = (TextView)rootView.findViewWithTag("txtCountToLastDribble");
        final TextView txtCountToBufferEnd = (TextView)rootView.findViewWithTag("txtCountToBufferEnd");
        final TextView txtCountInControl = (TextView)rootView.findViewWithTag("txtCountInControl");
        final TextView txtTotalDribbles = (TextView)rootView.findViewWithTag("txtTotalDribbles");
        final TextView txtMaxConsecutiveDribbles = (TextView)rootView.findViewWithTag("txtMaxConsecutiveDribbles");
        final TextView txtCurrentConsecutiveDribbles = (TextView)rootView.findViewWithTag("txtCurrentConsecutiveDribbles");
        final TextView txtAverageConsecutiveDribbles = (TextView)rootView.findViewWithTag("txtAverageConsecutiveDribbles");
        final TextView txtAverageDribbleSpeed = (TextView)rootView.findViewWithTag("txtAverageDribbleSpeed");
        final TextView txtDribbleIntensityMovingAverage = (TextView)rootView.findViewWithTag("txtDribbleIntensityMovingAverage");
        final TextView txtDribbleIntensityActivityAverage = (TextView)rootView.findViewWithTag("txtDribbleIntensityActivityAverage");
        final TextView txtDribbleRestartCount = (TextView)rootView.findViewWithTag("txtDribbleRestartCount");
        final TextView txtIsLastNotification = (TextView)rootView.findViewWithTag("txtIsLastNotification");

        // With an activity id of 42 the line reads "Activity Id: 42"; with no record it reads
        // "Activity Id: N/A".
        txtActivityId.setText(String.format("Activity Id: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getActivityId())));
        txtRecordId.setText(String.format("Record Id: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getRecordId())));
        // The four sample counts are read as long values, unlike the dribble statistics below,
        // which are int values.
        txtCountToFirstDribble.setText(String.format("Count To First Dribble: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToFirstDribble())));
        txtCountToLastDribble.setText(String.format("Count To Last Dribble: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToLastDribble())));
        txtCountToBufferEnd.setText(String.format("Count To Buffer End: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToBufferEnd())));
        txtCountInControl.setText(String.format("Count In Control: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountInControl())));
        // The total dribble count is read as a long.
        txtTotalDribbles.setText(String.format("Total Dribbles: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getTotalDribbles())));
        // From here on the consecutive-dribble, speed and intensity values are int values printed
        // in decimal.
        txtMaxConsecutiveDribbles.setText(String.format("Max Consecutive Dribbles: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getMaxConsecutiveDribbles())));
        txtCurrentConsecutiveDribbles.setText(String.format("Current Consecutive Dribbles: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getCurrentConsecutiveDribbles())));
        txtAverageConsecutiveDribbles.setText(String.format("Average Consecutive Dribbles: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getAverageConsecutiveDribbles())));
        txtAverageDribbleSpeed.setText(String.format("Average Dribble Speed: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getAverageDribbleSpeed())));
        // Both intensity lines print the raw integers with no scaling or unit.
        txtDribbleIntensityMovingAverage.setText(String.format("Dribble Intensity Moving Average: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getDribbleIntensityMovingAverage())));
        txtDribbleIntensityActivityAverage.setText(String.format("Dribble Intensity Activity Average: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getDribbleIntensityActivityAverage())));
        // The restart count is also an int.
        txtDribbleRestartCount.setText(String.format("Dribble Restart Count: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getDribbleRestartCount())));
        // Prints "true" or "false" as given by isLastNotification.
        txtIsLastNotification.setText(String.format("Last Notification: %s",
                (this.record == null) ? "N/A" : Boolean.toString(this.record.isLastNotification())));
    }
}
