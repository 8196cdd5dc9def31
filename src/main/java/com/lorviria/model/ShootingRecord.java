/*
 * Mutable holder for one shooting record: activity and record ids, sample counts to the first
 * shot, last shot, buffer end, release and rim detection, current and average shot measures, a
 * current shot distance and a last-notification flag. Setters store any value without validation.
 * A field that is never set keeps Java's default of 0 or false.
 */
package com.lorviria.model;

public class ShootingRecord {

    /**
     * activityId is a long but recordId is an int, so an id above Integer.MAX_VALUE fits only the
     * first.
     */
    private long activityId;
    private int recordId;
    /**
     * The five sample-count fields are long, unlike the int shot measures, so they can go past
     * Integer.MAX_VALUE.
     */
    private long sampleCountToFirstShot;
    private long sampleCountToLastShot;
    private long sampleCountToBufferEnd;
    /**
     * currentShotMade is an int, not a boolean, and its setter accepts any int, so callers must
     * agree among themselves on what each value means.
     */
    private int currentShotMade;
    private long sampleCountToShotRelease;
    private long sampleCountToShotRimDetection;
    /**
     * Release time, arc, spin and launch height come in current/average pairs, while distance has
     * only a current value. Each field is set on its own, so nothing here keeps an average
     * consistent with its current value.
     */
    private int currentShotReleaseTime;
    private int averageShotReleaseTime;
    private int currentShotArc;
    private int averageShotArc;
    private int currentShotSpin;
    private int averageShotSpin;
    private int currentShotLaunchHeight;
    private int averageShotLaunchHeight;
    private int currentShotDistance;
    /**
     * Read and written through isLastNotification and setLastNotification, which JavaBeans naming
     * treats as a property called lastNotification.
     */
    private boolean isLastNotification;

    public boolean isLastNotification() {
        return isLastNotification;
    }

    public void setLastNotification(boolean lastNotification) {
        isLastNotification = lastNotification;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public long getSampleCountToFirstShot() {
        return sampleCountToFirstShot;
    }

    public void setSampleCountToFirstShot(long sampleCountToFirstShot) {
        this.sampleCountToFirstShot = sampleCountToFirstShot;
    }

    public long getSampleCountToLastShot() {
        return sampleCountToLastShot;
    }

    public void setSampleCountToLastShot(long sampleCountToLastShot) {
        this.sampleCountToLastShot = sampleCountToLastShot;
    }

    public long getSampleCountToBufferEnd() {
        return sampleCountToBufferEnd;
    }

    public void setSampleCountToBufferEnd(long sampleCountToBufferEnd) {
        this.sampleCountToBufferEnd = sampleCountToBufferEnd;
    }

    public int getCurrentShotMade() {
        return currentShotMade;
    }

    public void setCurrentShotMade(int currentShotMade) {
        this.currentShotMade = currentShotMade;
    }

    public long getSampleCountToShotRelease() {
        return sampleCountToShotRelease;
    }

    public void setSampleCountToShotRelease(long sampleCountToShotRelease) {
        this.sampleCountToShotRelease = sampleCountToShotRelease;
    }

    public long getSampleCountToShotRimDetection() {
        return sampleCountToShotRimDetection;
    }

    public void setSampleCountToShotRimDetection(long sampleCountToShotRimDetection) {
        this.sampleCountToShotRimDetection = sampleCountToShotRimDetection;
    }

    public int getCurrentShotReleaseTime() {
        return currentShotReleaseTime;
    }

    public void setCurrentShotReleaseTime(int currentShotReleaseTime) {
        this.currentShotReleaseTime = currentShotReleaseTime;
    }

    public int getAverageShotReleaseTime() {
        return averageShotReleaseTime;
    }

    public void setAverageShotReleaseTime(int averageShotReleaseTime) {
        this.averageShotReleaseTime = averageShotReleaseTime;
    }

    public int getCurrentShotArc() {
        return currentShotArc;
    }

    public void setCurrentShotArc(int currentShotArc) {
        this.currentShotArc = currentShotArc;
    }

    public int getAverageShotArc() {
        return averageShotArc;
    }

    public void setAverageShotArc(int averageShotArc) {
        this.averageShotArc = averageShotArc;
    }

    public int getCurrentShotSpin() {
        return currentShotSpin;
    }

    public void setCurrentShotSpin(int currentShotSpin) {
        this.currentShotSpin = currentShotSpin;
    }

    public int getAverageShotSpin() {
        return averageShotSpin;
    }

    public void setAverageShotSpin(int averageShotSpin) {
        this.averageShotSpin = averageShotSpin;
    }

    public int getCurrentShotLaunchHeight() {
        return currentShotLaunchHeight;
    }

    public void setCurrentShotLaunchHeight(int currentShotLaunchHeight) {
        this.currentShotLaunchHeight = currentShotLaunchHeight;
    }

    public int getAverageShotLaunchHeight() {
        return averageShotLaunchHeight;
    }

    public void setAverageShotLaunchHeight(int averageShotLaunchHeight) {
        this.averageShotLaunchHeight = averageShotLaunchHeight;
    }

    public int getCurrentShotDistance() {
        return currentShotDistance;
    }

    public void setCurrentShotDistance(int currentShotDistance) {
        this.currentShotDistance = currentShotDistance;
    }


    @Override
    public String toString() {
        // The log text shows only activityId, recordId and the last flag; shot measures and sample
        // counts are left out.
        return String.format("activityId=%d recordID=%d isLast=%s", activityId, recordId, isLastNotification);
    }
}
