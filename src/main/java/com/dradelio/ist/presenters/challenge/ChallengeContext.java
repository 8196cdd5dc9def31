/*
 * Holds the state of one challenge flow, and is passed between the challenge presenters. Drill
 * fields (drill, training and workout type, shooting distance, accurate shots, focus types) are
 * read from and written to the DrillData created in the constructor. The player, hashtag, game
 * type, shooting algorithm and record lists are kept in fields here. Setting a workout type also
 * copies its shooting distance, and recent challenges form a most-recent-first list capped at
 * three entries.
 */
package com.dradelio.ist.presenters.challenge;

import android.content.Context;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.GameType;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.trait.IsCompeteChallengeContext;

import java.util.ArrayList;

public class ChallengeContext implements IsCompeteChallengeContext {
    // Variables.
    private final Context context;
    private final DrillData drillData;
    private ArrayList<ShootingRecord> shootingRecords;
    private ArrayList<DribblingRecord> dribblingRecords;
    private String hashtag;
    private Player player;
    private ArrayList<RecentChallenge> recentChallenges;
    private GameType gameType;
    /**
     * Used unless setAlgorithmType replaces it; for example, a recent challenge's algorithm is
     * copied in when it is clicked.
     */
    private ShootingAlgorithmType algorithmType = ShootingAlgorithmType.UsingPass;

    private final static int MAX_NUMBER_RECENT_CHALLENGES = 3;

    // Constructor.
    public ChallengeContext(Context context) {
        this.context = context;
        this.drillData = new DrillData();
        this.recentChallenges = new ArrayList<RecentChallenge>();
    }

    // Getters/Setters.
    @Override
    public Context getContext() {
        return this.context;
    }

    public DrillData getDrillData() {
        return this.drillData;
    }

    @Override
    public DrillType getDrillType() {
        return this.drillData.getDrillType();
    }

    @Override
    public void setDrillType(DrillType drillType) {
        this.drillData.setDrillType(drillType);
    }

    public ShootingDistance getShootingDistance() {
        return this.drillData.getShootingDistance();
    }

    public void setShootingDistance(ShootingDistance shootingDistance) {
        this.drillData.setShootingDistance(shootingDistance);
    }

    @Override
    public WorkoutType getWorkoutType() {
        return this.drillData.getWorkoutType();
    }

    @Override
    public void setWorkoutType(WorkoutType workoutType) {
        this.drillData.setWorkoutType(workoutType);

        // A null workout type leaves the previous shooting distance in place.
        if (workoutType != null) {
            this.setShootingDistance(workoutType.getShootingDistance());
        }
    }

    /**
     * Null until setShootingRecords is called. The stored list itself is returned, so clearData
     * empties it for every holder of the reference.
     */
    public ArrayList<ShootingRecord> getShootingRecords() {
        return this.shootingRecords;
    }

    public void setShootingRecords(ArrayList<ShootingRecord> shootingRecords) {
        this.shootingRecords = shootingRecords;
    }

    public ArrayList<DribblingRecord> getDribblingRecords() {
        return this.dribblingRecords;
    }

    public void setDribblingRecords(ArrayList<DribblingRecord> dribblingRecords) {
        this.dribblingRecords = dribblingRecords;
    }

    /**
     * Empties the record lists in place rather than dropping them, and leaves null lists null.
     */
    public void clearData() {
        if (this.dribblingRecords != null) this.dribblingRecords.clear();
        if (this.shootingRecords != null) this.shootingRecords.clear();
    }

    public String getHashtag() {
        return this.hashtag;
    }

    public void setHashtag(String hashttag) {
        this.hashtag = hashttag;
    }

    public int getAccurateShots() {
        return this.drillData.getAccurateShots();
    }

    public void setAccurateShots(int accurateShots) {
        this.drillData.setAccurateShots(accurateShots);
    }

    public Player getPlayer() {
        return this.player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public TrainingType getTrainingType() {
        return this.drillData.getTrainingType();
    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        this.drillData.setTrainingType(trainingType);
    }

    @Override
    public ArrayList<FocusType> getFocusTypes() {
        return this.drillData.getFocusTypes();
    }

    @Override
    public void setFocusTypes(ArrayList<FocusType> focusTypes) {
        this.drillData.setFocusTypes(focusTypes);
    }

    public ArrayList<RecentChallenge> getRecentChallenges() {
        return this.recentChallenges;
    }

    public void setRecentChallenges(ArrayList<RecentChallenge> recentChallenges) {
        this.recentChallenges = recentChallenges;
    }

    /**
     * Keeps a most-recent-first list without duplicates, where equality follows
     * RecentChallenge.equals. For example, [A, B, C] plus B becomes [B, A, C], and then plus D
     * becomes [D, B, A].
     */
    public void addRecentChallenge(RecentChallenge challenge) {
        if (this.recentChallenges == null) {
            // Recreates the list if setRecentChallenges was given null; this happens even when the
            // challenge itself is null.
            this.recentChallenges = new ArrayList<RecentChallenge>();
        }

        if (challenge != null) {
            this.recentChallenges.remove(challenge);
            this.recentChallenges.add(0, challenge);

            // Drops entries from the tail until at most MAX_NUMBER_RECENT_CHALLENGES remain.
            while (this.recentChallenges.size() > MAX_NUMBER_RECENT_CHALLENGES) {
                this.recentChallenges.remove(this.recentChallenges.size() - 1);
            }
        }
    }

    @Override
    public GameType getGameType() {
        return this.gameType;
    }

    @Override
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    @Override
    public ShootingAlgorithmType getAlgorithmType() {
        return this.algorithmType;
    }

    @Override
    public void setAlgorithmType(ShootingAlgorithmType algorithmType) {
        this.algorithmType = algorithmType;
    }
}
