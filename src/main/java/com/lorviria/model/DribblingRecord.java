/*
 * Mutable holder for one dribbling record: an activity id, a record id, sample counts, dribble
 * statistics and a last-notification flag. Each field is written by a plain setter with no
 * validation or range check, and a field that is never set keeps Java's default of 0 or false.
 * Getters return the stored value unchanged, so the record carries whatever its producer wrote.
 */
package com.lorviria.model;

public class DribblingRecord {

    /**
     * activityId is a long but recordId is an int, so an id above Integer.MAX_VALUE fits only the
     * first.
     */
    private long activityId;
    private int recordId;
    /**
     * The four sample-count fields and totalDribbles are long, while the consecutive, speed,
     * intensity and restart fields are int, so only the long fields can go past Integer.MAX_VALUE.
     */
    private long sampleCountToFirstDribble;
    private long sampleCountToLastDribble;
    private long sampleCountToBufferEnd;
    private long sampleCountInControl;
    private long totalDribbles;
    private int maxConsecutiveDribbles;
    /**
     * The current, max and average consecutive counts are set independently; nothing here keeps
     * current at or below max or derives the average from the others.
     */
    private int currentConsecutiveDribbles;
    private int averageConsecutiveDribbles;
    private int averageDribbleSpeed;
    private int dribbleIntensityMovingAverage;
    private int dribbleIntensityActivityAverage;
    private int dribbleRestartCount;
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

    public long getSampleCountToFirstDribble() {
        return sampleCountToFirstDribble;
    }

    public void setSampleCountToFirstDribble(long sampleCountToFirstDribble) {
        this.sampleCountToFirstDribble = sampleCountToFirstDribble;
    }

    public long getSampleCountToLastDribble() {
        return sampleCountToLastDribble;
    }

    public void setSampleCountToLastDribble(long sampleCountToLastDribble) {
        this.sampleCountToLastDribble = sampleCountToLastDribble;
    }

    public long getSampleCountToBufferEnd() {
        return sampleCountToBufferEnd;
    }

    public void setSampleCountToBufferEnd(long sampleCountToBufferEnd) {
        this.sampleCountToBufferEnd = sampleCountToBufferEnd;
    }

    public long getSampleCountInControl() {
        return sampleCountInControl;
    }

    public void setSampleCountInControl(long sampleCountInControl) {
        this.sampleCountInControl = sampleCountInControl;
    }

    public long getTotalDribbles() {
        return totalDribbles;
    }

    public void setTotalDribbles(long totalDribbles) {
        this.totalDribbles = totalDribbles;
    }

    public int getMaxConsecutiveDribbles() {
        return maxConsecutiveDribbles;
    }

    public void setMaxConsecutiveDribbles(int maxConsecutiveDribbles) {
        this.maxConsecutiveDribbles = maxConsecutiveDribbles;
    }

    public int getCurrentConsecutiveDribbles() {
        return currentConsecutiveDribbles;
    }

    public void setCurrentConsecutiveDribbles(int currentConsecutiveDribbles) {
        this.currentConsecutiveDribbles = currentConsecutiveDribbles;
    }

    public int getAverageConsecutiveDribbles() {
        return averageConsecutiveDribbles;
    }

    public void setAverageConsecutiveDribbles(int averageConsecutiveDribbles) {
        this.averageConsecutiveDribbles = averageConsecutiveDribbles;
    }

    public int getAverageDribbleSpeed() {
        return averageDribbleSpeed;
    }

    public void setAverageDribbleSpeed(int averageDribbleSpeed) {
        this.averageDribbleSpeed = averageDribbleSpeed;
    }

    public int getDribbleIntensityMovingAverage() {
        return dribbleIntensityMovingAverage;
    }

    public void setDribbleIntensityMovingAverage(int dribbleIntensityMovingAverage) {
        this.dribbleIntensityMovingAverage = dribbleIntensityMovingAverage;
    }

    public int getDribbleIntensityActivityAverage() {
        return dribbleIntensityActivityAverage;
    }

    public void setDribbleIntensityActivityAverage(int dribbleIntensityActivityAverage) {
        this.dribbleIntensityActivityAverage = dribbleIntensityActivityAverage;
    }

    public int getDribbleRestartCount() {
        return dribbleRestartCount;
    }

    public void setDribbleRestartCount(int dribbleRestartCount) {
        this.dribbleRestartCount = dribbleRestartCount;
    }

    @Override
    public String toString() {
        // The log text shows only activityId, recordId and the last flag, so sample counts and
        // statistics never appear in it.
        return String.format("activityId=%d recordID=%d isLast=%s", activityId, recordId, isLastNotification);
    }
}
