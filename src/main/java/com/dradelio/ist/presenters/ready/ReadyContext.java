/*
 * Holds mutable parameters for one ready page, filled by a caller through setters and then passed
 * to ReadyPagePresenter. No setter checks its input. The page reads these values to choose its
 * sections and start message. Its event handler writes a new activityId here when an id-change
 * event names the current id, so the object is shared and changed after construction.
 */
package com.dradelio.ist.presenters.ready;

import android.content.Context;

import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.ActivityType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;

import java.util.List;

public class ReadyContext {

    /**
     * This becomes the page's super context, so it must be set before the page is built.
     */
    private Context context;

    /**
     * This is compared with activity event ids. As a primitive it defaults to 0 until it is set.
     */
    private long activityId;

    /**
     * When this is null the page shows no score section and no how-to-win section.
     */
    private List<FocusType> focusTypes;

    /**
     * When no title comes from skill training, the page title falls back to a translated form of
     * this value.
     */
    private WorkoutType workoutType;

    private Player player;

    private TrainingType trainingType;

    /**
     * When this is null, the compete panel leaves its game-type text and scoring layout unset.
     */
    private String gameType;

    private ActivityType activityType;

    private LevelType levelType;

    /**
     * Together with a Shooting training type, this picks the start message and the solo or passer
     * section.
     */
    private boolean soloShooting = false;

    /**
     * This is passed only to the skill-training score presenter.
     */
    private int activityLimit;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public List<FocusType> getFocusTypes() {
        return focusTypes;
    }

    public void setFocusTypes(List<FocusType> focusTypes) {
        this.focusTypes = focusTypes;
    }

    public WorkoutType getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(WorkoutType workoutType) {
        this.workoutType = workoutType;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public TrainingType getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public boolean isSoloShooting() {
        return soloShooting;
    }

    public void setSoloShooting(boolean soloShooting) {
        this.soloShooting = soloShooting;
    }

    public LevelType getLevelType() {
        return levelType;
    }

    public void setLevelType(LevelType levelType) {
        this.levelType = levelType;
    }

    public int getActivityLimit() {
        return activityLimit;
    }

    public void setActivityLimit(int activityLimit) {
        this.activityLimit = activityLimit;
    }
}
