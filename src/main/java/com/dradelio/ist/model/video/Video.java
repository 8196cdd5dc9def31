/*
 * Mutable holder for one video: its url and etag, plus the drill, workout, level and solo flag
 * that VideoRepository compares against when it picks a video for a request.
 */
package com.dradelio.ist.model.video;

import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;

public class Video {

    private String url;
    private String etag;
    private DrillType drillType;
    private WorkoutType workoutType;
    /**
     * Only the first lookup stage in VideoRepository matches on level; the other stages ignore it.
     */
    private LevelType levelType;
    /**
     * Compared against the requested solo value in each VideoRepository lookup stage, unless the
     * request passes null.
     */
    private boolean solo;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getEtag() {
        return this.etag;
    }

    public void setEtag(final String etag) {
        this.etag = etag;
    }

    public DrillType getDrillType() {
        return this.drillType;
    }

    public void setDrillType(final DrillType drillType) {
        this.drillType = drillType;
    }

    public WorkoutType getWorkoutType() {
        return this.workoutType;
    }

    public void setWorkoutType(final WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public LevelType getLevelType() {
        return this.levelType;
    }

    public void setLevelType(final LevelType levelType) {
        this.levelType = levelType;
    }

    public boolean isSolo() {
        return this.solo;
    }

    public void setSolo(final boolean solo) {
        this.solo = solo;
    }

}
