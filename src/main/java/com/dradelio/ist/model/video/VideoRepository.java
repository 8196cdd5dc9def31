/*
 * Holds one shared map from activity type to its videos, reached through the single INSTANCE
 * constant, and finds a video for a request by falling back through four looser matches. The
 * public lookup first checks that a map is loaded, then tries level plus workout, drill plus
 * workout, workout alone, and finally drill alone, stopping at the first hit. Every stage scans
 * only the list for the requested activity and returns its first matching video in list order, so
 * list order decides ties.
 */
package com.dradelio.ist.model.video;

import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public enum VideoRepository {

    INSTANCE;

    private Map<ActivityType, List<Video>> videos;

    /**
     * Keeps the given map itself, so later changes made through the caller's reference show up
     * here.
     */
    public void setVideos(final Map<ActivityType, List<Video>> videos) {
        this.videos = videos;
    }

    public boolean isEmpty() {
        return this.videos == null || this.videos.isEmpty();
    }

    public Map<ActivityType, List<Video>> getVideos() {
        return this.videos;
    }

    /**
     * Returns a new list on each call, empty when no map is loaded, with each activity's videos
     * appended in the map's iteration order.
     */
    public List<Video> getAllVideos() {
        final List<Video> allVideos = new ArrayList<Video>();
        if (this.videos != null) {
            for (final List<Video> list : this.videos.values()) {
                allVideos.addAll(list);
            }
        }
        return allVideos;
    }

    /**
     * A null solo matches videos of either kind; a null level, drill or workout makes every stage
     * that needs it return null, so the search moves on. Example: with a null level and both
     * workout and drill set, stage one returns null and stage two matches on drill and workout.
     */
    public Video lookup(final ActivityType activityType, final LevelType levelType, final WorkoutType workoutType,
            final DrillType drillType, final Boolean solo) {
        Video video = null;
        // This check keeps this.videos non-null for the private stages, which call get on it
        // without testing.
        if (!isEmpty()) {
            video = lookup(activityType, levelType, workoutType, solo);
            if (video == null) {
                video = lookup(activityType, drillType, workoutType, solo);
            }
            if (video == null) {
                video = lookup(activityType, workoutType, solo);
            }
            if (video == null) {
                video = lookup(activityType, drillType, solo);
            }
        }
        return video;
    }

    private Video lookup(final ActivityType activityType, final LevelType levelType, final WorkoutType workoutType,
            final Boolean solo) {
        if ((activityType == null) || (levelType == null) || (workoutType == null)) {
            return null;
        }
        final List<Video> videoList = this.videos.get(activityType);
        if (videoList != null) {
            for (final Video video : videoList) {
                if (levelType.equals(video.getLevelType()) && workoutType.equals(video.getWorkoutType())
                        && ((solo == null) || (video.isSolo() == solo))) {
                    return video;
                }
            }
        }
        return null;
    }

    private Video lookup(final ActivityType activityType, final DrillType drillType, final WorkoutType workoutType,
            final Boolean solo) {
        if ((activityType == null) || (drillType == null) || (workoutType == null)) {
            return null;
        }
        final List<Video> videoList = this.videos.get(activityType);
        if (videoList != null) {
            for (final Video video : videoList) {
                if (drillType.equals(video.getDrillType()) && workoutType.equals(video.getWorkoutType())
                        && ((solo == null) || (video.isSolo() == solo))) {
                    return video;
                }
            }
        }
        return null;
    }

    private Video lookup(final ActivityType activityType, final WorkoutType workoutType, final Boolean solo) {
        if ((activityType == null) || (workoutType == null)) {
            return null;
        }
        final List<Video> videoList = this.videos.get(activityType);
        if (videoList != null) {
            for (final Video video : videoList) {
                if (workoutType.equals(video.getWorkoutType()) && ((solo == null) || (video.isSolo() == solo))) {
                    return video;
                }
            }
        }
        return null;
    }

    private Video lookup(final ActivityType activityType, final DrillType drillType, final Boolean solo) {
        if ((activityType == null) || (drillType == null)) {
            return null;
        }
        final List<Video> videoList = this.videos.get(activityType);
        if (videoList != null) {
            for (final Video video : videoList) {
                if (drillType.equals(video.getDrillType()) && ((solo == null) || (video.isSolo() == solo))) {
                    return video;
                }
            }
        }
        return null;
    }

}
