/*
 * Shows one shooting record as a list item made of labelled text lines. The constructor keeps the
 * record. initView takes the item's root view, finds each line's TextView by its tag and writes
 * "Label: value". When the record is null every value reads "N/A", so the item still shows all its
 * labels.
 */
package com.dradelio.ist.presenters.diagnostic.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.libdroid.presenter.ItemPresenter;

/**
 * Each instance stands for one list row with a fixed layout.
 */
public class ShootingRecordItemPresenter extends ItemPresenter {
    /*
     * Fields
     */
    private ShootingRecord record;


    /*
     * Constructor
     */
    public ShootingRecordItemPresenter(final Context context, final ShootingRecord record) {
        // The layout named here must hold a TextView for every tag that initView looks up.
        super(context, R.layout.list_shootingrecord_item);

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
        final TextView txtCountToFirstShot = (TextView)rootView.findViewWithTag("txtCountToFirstShot");
        final TextView txtCountToLastShot = (TextView)rootView.findViewWithTag("txtCountToLastShot");
        final TextView txtCountToBufferEnd = (TextView)rootView.findViewWithTag("txtCountToBufferEnd");
        final TextView txtCurrentShotMade = (TextView)rootView.findViewWithTag("txtCurrentShotMade");
        final TextView txtCountToShotRelease = (TextView)rootView.findViewWithTag("txtCountToShotRelease");
        final TextView txtCountToShotRimDetection = (TextView)rootView.findViewWithTag("txtCountToShotRimDetection");
        final TextView txtCurrentReleaseTime = (TextView)rootView.findViewWithTag("txtCurrentReleaseTime");
        final TextView txtAverageReleaseTime = (TextView)rootView.findViewWithTag("txtAverageReleaseTime");
        final TextView txtCurrentShotArc = (TextView)rootView.findViewWithTag("txtCurrentShotArc");
        final TextView txtAverageShotArc = (TextView)rootView.findViewWithTag("txtAverageShotArc");
        final TextView txtCurrentShotSpin = (TextView)rootView.findViewWithTag("txtCurrentShotSpin");
        final TextView txtAverageShotSpin = (TextView)rootView.findViewWithTag("txtAverageShotSpin");
        final TextView txtCurrentShotLaunchHeight = (TextView)rootView.findViewWithTag("txtCurrentShotLaunchHeight");
        final TextView txtAverageShotLaunchHeight = (TextView)rootView.findViewWithTag("txtAverageShotLaunchHeight");
        final TextView txtCurrentShotDistance = (TextView)rootView.findViewWithTag("txtCurrentShotDistance");
        final TextView txtIsLastNotification = (TextView)rootView.findViewWithTag("txtIsLastNotification");

        // With an activity id of 42 the line reads "Activity Id: 42"; with no record it reads
        // "Activity Id: N/A".
        txtActivityId.setText(String.format("Activity Id: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getActivityId())));
        txtRecordId.setText(String.format("Record Id: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getRecordId())));
        // The first-shot, last-shot and buffer-end sample counts are read as long values.
        txtCountToFirstShot.setText(String.format("Count To First Shot: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToFirstShot())));
        txtCountToLastShot.setText(String.format("Count To Last Shot: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToLastShot())));
        txtCountToBufferEnd.setText(String.format("Count To Buffer End: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToBufferEnd())));
        // The label says "Shots Made" and prints the int from getCurrentShotMade.
        txtCurrentShotMade.setText(String.format("Shots Made: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getCurrentShotMade())));
        // The release and rim-detection sample counts are also long values.
        txtCountToShotRelease.setText(String.format("Count To Shot Release: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToShotRelease())));
        txtCountToShotRimDetection.setText(String.format("Count To Shot Rim Detection: %s",
                (this.record == null) ? "N/A" : Long.toString(this.record.getSampleCountToShotRimDetection())));
        // The only value not turned into a string first: it goes straight to %s, which prints it
        // through its own string form.
        txtCurrentReleaseTime.setText(String.format("Current Release Time: %s",
                (this.record == null) ? "N/A" : this.record.getCurrentShotReleaseTime()));
        // From here on the release-time, arc, spin, launch-height and distance values are int
        // values printed in decimal.
        txtAverageReleaseTime.setText(String.format("Average Release Time: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getAverageShotReleaseTime())));
        txtCurrentShotArc.setText(String.format("Current Shot Arc: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getCurrentShotArc())));
        // Each average line sits right after its current value, so the two can be compared in the
        // row.
        txtAverageShotArc.setText(String.format("Average Shot Arc: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getAverageShotArc())));
        txtCurrentShotSpin.setText(String.format("Current Shot Spin: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getCurrentShotSpin())));
        txtAverageShotSpin.setText(String.format("Average Shot Spin: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getAverageShotSpin())));
        txtCurrentShotLaunchHeight.setText(String.format("Current Shot Launch Height: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getCurrentShotLaunchHeight())));
        txtAverageShotLaunchHeight.setText(String.format("Average Shot Launch Height: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getAverageShotLaunchHeight())));
        // Distance has no average line.
        txtCurrentShotDistance.setText(String.format("Current Shot Distance: %s",
                (this.record == null) ? "N/A" : Integer.toString(this.record.getCurrentShotDistance())));
        // Prints "true" or "false" as given by isLastNotification.
        txtIsLastNotification.setText(String.format("Last Notification: %s",
                (this.record == null) ? "N/A" : Boolean.toString(this.record.isLastNotification())));
    }
}
