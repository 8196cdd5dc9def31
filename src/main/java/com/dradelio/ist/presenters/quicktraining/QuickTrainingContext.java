/*
 * Holds the state of one quick training session: a DrillData that carries drill type, training
 * type, focus types and shooting distance, plus the player, session length, shooting algorithm
 * type and two growing lists of shooting and dribbling records. Most drill setters and getters
 * pass straight through to the DrillData, so anyone reading getDrillData sees the same settings.
 * Records pile up through addRecord until clearData empties both lists, and the getters return the
 * live lists rather than snapshots. Workout type is not kept: its getter returns null and its
 * setter ignores the value.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.trait.IsActivityContext;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Context for quick training activity.
 */
public class QuickTrainingContext implements IsActivityContext {

    /**
     * Both record lists are final and created in the constructor, so they are never null and the
     * same instances are handed out for the whole lifetime of the context.
     */
    private final ArrayList<ShootingRecord> shootingRecords;
    private final ArrayList<DribblingRecord> dribblingRecords;
    private final DrillData drillData;
    private final Context context;
    private Player player;
    private int sessionLength;
    private ShootingAlgorithmType algorithmType;

    public QuickTrainingContext(Context context) {
        drillData = new DrillData();
        this.context = context;
        sessionLength = 0;

        // Default algorithm until setAlgorithmType replaces it.
        algorithmType = ShootingAlgorithmType.UsingPass;

        shootingRecords = new ArrayList<ShootingRecord>();
        dribblingRecords = new ArrayList<DribblingRecord>();
    }

    public DrillData getDrillData() {
        return drillData;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public DrillType getDrillType() {
        return drillData.getDrillType();
    }

    @Override
    public void setDrillType(DrillType type) {
        drillData.setDrillType(type);
    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        drillData.setTrainingType(trainingType);
    }

    @Override
    public TrainingType getTrainingType() {
        return drillData.getTrainingType();
    }

    public FocusType getFocusType() {
        // An empty focus list means "no single focus" and gives null; otherwise only the first
        // entry is reported, even when setFocusTypes stored several.
        if (CollectionUtils.isEmpty(drillData.getFocusTypes())){
            return null;
        } else {
            return drillData.getFocusTypes().get(0);
        }
    }

    public void setFocusType(FocusType focusType) {
        // The list is created on demand so the clear and add below always have a list to work on.
        if (drillData.getFocusTypes() == null) {
            drillData.setFocusTypes(new ArrayList<FocusType>());
        }

        List<FocusType> focusTypes = drillData.getFocusTypes();
        // Replacing the contents rather than appending keeps exactly one entry, so getFocusType
        // returns the value just set (null included).
        focusTypes.clear();
        focusTypes.add(focusType);
    }

    public void addRecord(DribblingRecord dribblingRecord) {
        dribblingRecords.add(dribblingRecord);
    }

    public void addRecord(ShootingRecord shootingRecord) {
        shootingRecords.add(shootingRecord);
    }

    public ArrayList<DribblingRecord> getDribblingRecords() {
        return dribblingRecords;
    }

    public ArrayList<ShootingRecord> getShootingRecords() {
        return shootingRecords;
    }

    public void setShootingDistance(ShootingDistance newShootingDistance) {
        // A null distance falls back to FifteenFt, so this setter never stores null.
        if (newShootingDistance == null) {
            drillData.setShootingDistance(ShootingDistance.FifteenFt);
        } else {
            drillData.setShootingDistance(newShootingDistance);
        }
    }

    public ShootingDistance getShootingDistance() {
        return drillData.getShootingDistance();
    }

    public void clearData() {
        // Only the records are dropped; drill settings, player, session length and algorithm type
        // stay for the next run.
        dribblingRecords.clear();
        shootingRecords.clear();
    }

    public int getSessionLength() {
        return sessionLength;
    }

    public void setSessionLength(int sessionLength) {
        this.sessionLength = sessionLength;
    }

    @Override
    public ArrayList<FocusType> getFocusTypes() {
        return drillData.getFocusTypes();
    }

    @Override
    public void setFocusTypes(ArrayList<FocusType> focusTypes) {
        // Unlike setFocusType this accepts any number of focus types, and getFocusType still
        // reports only the first one.
        drillData.setFocusTypes(focusTypes);
    }

    @Override
    public WorkoutType getWorkoutType() {
        return null;
    }

    @Override
    public void setWorkoutType(WorkoutType workout) {

    }

    @Override
    public ShootingAlgorithmType getAlgorithmType() {
        return algorithmType;
    }

    @Override
    public void setAlgorithmType(ShootingAlgorithmType algorithmType) {
        this.algorithmType = algorithmType;
    }
}
