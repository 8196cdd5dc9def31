/*
 * Voices coaching feedback during dribbling drills by running a list of rules built once from the
 * drill's type, focus types and success metrics. On each record or tick every active rule is
 * consulted, and the first clip any rule yields is the one offered for playback. Playback is
 * throttled: a clip that arrives within the minimum delay of the previous one is dropped, not
 * queued. Clips are fired as coach events on the event bus.
 */
package com.dradelio.ist.decorator.coach;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.specs.CoachFeedbackSpecs;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.specs.audio.AudioAsset;
import com.dradelio.ist.model.specs.dribble.DribbleIntensityFeedbackSpecs;
import com.dradelio.ist.model.specs.dribble.DribblingCoachFeedbackSpecs;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DribblingCoachDecorator extends AbstractCoachDecorator implements CoachDecorator {
    
    /**
     * Minimum gap in milliseconds between two spoken feedbacks.
     */
    private static final int MIN_DELAY_BETWEEN_FEEDBACKS = 1500;

    /**
     * Base dribble goal for skill training, scaled by the total-dribbles focus denominator before
     * use.
     */
    private static final int DEFAULT_NEEDED_DRIBLE = 60;
    
    /**
     * 0 means nothing has been played yet, so the first clip is never throttled.
     */
    private long lastFeedbackTime = 0;
    
    private final DrillData drillData;
    
    private final Player player;
    
    /**
     * Order matters: when several rules produce feedback at once, the earliest rule in this list
     * wins.
     */
    private final List<CoachDribblingRule> rules;
    
    public DribblingCoachDecorator(final DrillData drillData, final Player player) {
        this.drillData = drillData;
        this.player = player;
        this.rules = new ArrayList<CoachDribblingRule>();
        setupRules();
    }
    
    /**
     * Example: with a denominator of 1.5 this returns 90; any fraction is truncated by the int
     * cast.
     */
    private int getDefaultNeededDribble() {
        return (int)(DEFAULT_NEEDED_DRIBLE * FocusType.TotalDribbles.getDenominator());
    }

    private int getDefaultNeededPower() {
        return DribbleIntensityFeedbackSpecs.Excellent.getLowWatermark();        
    }
    
    private void setupRules() {
        if (drillData.getDrillType() == DrillType.WorkoutDribbling) {
            setupWorkoutRules();
        } else {
            setupSkillTrainingRules();
        }
    }
    
    /**
     * Metric-based rules are added only when success metrics exist for this workout and level. A
     * last-eight-seconds rule is always added, with the power wording when intensity is a focus.
     */
    private void setupWorkoutRules() {
        final List<FocusType> focusTypes = drillData.getFocusTypes();
        final SuccessMetrics successMetrics = SuccessMetrics.valueOf(drillData.getWorkoutType(), drillData.getLevelType());
        
        if (successMetrics != null) {
            if (focusTypes.contains(FocusType.Control)) {
                rules.add(new ControlBelowGoalDribbleRule(drillData, successMetrics));
            }
            
            if (focusTypes.contains(FocusType.TotalDribbles)
                    && focusTypes.contains(FocusType.DribbleIntensity)
                    && focusTypes.contains(FocusType.Control)) {
                rules.add(new TotalDribbleControlPowerDribbleRule(drillData, successMetrics));
            }
            
            if (focusTypes.contains(FocusType.DribbleIntensity)
                    && focusTypes.contains(FocusType.Control)) {
                rules.add(new PassControlAndFailPowerAtTheMiddleDribbleRule(drillData, successMetrics));
            }
            
            if (focusTypes.contains(FocusType.TotalDribbles)) {
                rules.add(new TotalDribblesRule(drillData, successMetrics));
            }
        }
        
        if (focusTypes.contains(FocusType.DribbleIntensity)) {
            rules.add(new LastEightSecondsDribbleRule(DribblingCoachFeedbackSpecs.LessThan8SecondsLeftPower));
        } else {
            rules.add(new LastEightSecondsDribbleRule(DribblingCoachFeedbackSpecs.LessThan8SecondsLeft));
        }
    }
    
    /**
     * Intensity focus takes precedence over consecutive dribbles. With neither focus the list
     * stays empty and this coach never speaks.
     */
    private void setupSkillTrainingRules() {
        final List<FocusType> focusTypes = drillData.getFocusTypes();
        
        if (focusTypes.contains(FocusType.DribbleIntensity)) {
            final int neededDribbles = getDefaultNeededDribble();
            final int neededPower = getDefaultNeededPower();

            rules.add(new TotalDribblePowerDribbleRule(drillData, neededDribbles, neededPower));
            rules.add(new FailPowerAtTheMiddleDribbleRule(drillData, neededPower));
            rules.add(new LastEightSecondsDribbleRule(DribblingCoachFeedbackSpecs.LessThan8SecondsLeftPower));
        } else if (focusTypes.contains(FocusType.ConsecutiveDribbles)) {
            rules.add(new ConsecutiveDribblesRule(drillData));
        }
    }
    
    @Override
    public void onDribblingRecord(final DribblingRecord record) {
        AudioAsset audioAssetToPlay = null;
        
        // Every active rule is called even after a clip has been chosen, because rules update or
        // deactivate themselves when they fire. Each call to getRandomAsset also replaces the
        // remembered last clip, including for clips that lose.
        for (final CoachDribblingRule rule : rules) {
            if (rule.isActive()) {
                final CoachFeedbackSpecs specs = rule.onDribblingRecord(record);
                
                if (specs != null) {
                    final AudioAsset audioAsset = getRandomAsset(specs.getCoachAssets());
                    
                    if (audioAsset != null) {
                        if (audioAssetToPlay == null) audioAssetToPlay = audioAsset;
                    }
                }
            }
        }
        
        if (audioAssetToPlay != null) {
            playAsset(audioAssetToPlay);
        }
    }

    @Override
    public void onShootingRecord(ShootingRecord record) {}
    
    /**
     * Lets one rule react to a tick and turns any spec it returns into a random clip; inactive
     * rules yield null.
     */
    private AudioAsset onActivityTick(final long activityLimitLeft, final long activityLimitConsumed, final CoachDribblingRule rule) {
        if (rule.isActive()) {
            final CoachFeedbackSpecs specs = rule.onTickEvent(activityLimitLeft, activityLimitConsumed);
            
            if (specs != null) {
                return getRandomAsset(specs.getCoachAssets());
            }
        }
        
        return null;
    }

    @Override
    public void onActivityTick(final long activityLimitLeft, final long activityLimitConsumed) {
        AudioAsset audioAssetToPlay = null;
        
        // Same first-wins selection as for records, and likewise every rule still sees the tick.
        for (final CoachDribblingRule rule : rules) {
            final AudioAsset audioAsset = onActivityTick(activityLimitLeft, activityLimitConsumed, rule);

            if (audioAsset != null) {
                if (audioAssetToPlay == null) audioAssetToPlay = audioAsset;
            }
        }
        
        if (audioAssetToPlay != null) {
            playAsset(audioAssetToPlay);
        }
    }
    
    /**
     * A clip that arrives too soon is discarded. Example: played at 10000 ms, a clip at 11000 ms
     * is dropped and one at 11500 ms plays. A rule that deactivated when producing a dropped clip
     * does not offer it again.
     */
    private void playAsset(final AudioAsset asset) {
        final long currentTime = System.currentTimeMillis();

        if (lastFeedbackTime == 0 || (currentTime - lastFeedbackTime) >= MIN_DELAY_BETWEEN_FEEDBACKS) {
            lastFeedbackTime = System.currentTimeMillis();
            EventBus.fire(CoachEvent.say(drillData, player, asset));
        }
    }
}
