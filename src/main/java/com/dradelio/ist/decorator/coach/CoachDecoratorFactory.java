/*
 * Chooses which coach decorator class handles a drill, based only on the drill's type.
 */
package com.dradelio.ist.decorator.coach;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.DrillType;

public class CoachDecoratorFactory {
    
    /**
     * Returns null when the drill has no type or a type not handled below, so callers must cope
     * with having no coach. Shooting workouts, shot-speed and arc-and-speed training share the
     * shot-speed coach. Dribbling workouts, dribble-power and consecutive-dribble training share
     * the dribbling coach.
     */
    public static CoachDecorator create(final DrillData drillData, final Player player) {
        AbstractCoachDecorator coachDecorator = null;
        final DrillType drillType = drillData.getDrillType();

        if (drillType != null) {
            switch (drillType) {
            case WorkoutShooting:
                coachDecorator = new ShotSpeedCoachDecorator(drillData, player);
                break;

            case WorkoutDribbling:
                coachDecorator = new DribblingCoachDecorator(drillData, player);
                break;

            case SkillTrainingDribblePower:
            case SkillTrainingConsecutiveDribbles:
                coachDecorator = new DribblingCoachDecorator(drillData, player);
                break;

            case SkillTrainingShotArc:
                coachDecorator = new ShotArcCoachDecorator(drillData, player);
                break;

            case SkillTrainingShotArcAndSpeed:
            case SkillTrainingShotSpeed:
                coachDecorator = new ShotSpeedCoachDecorator(drillData, player);
                break;

            case SkillTrainingShotBackspin:
                coachDecorator = new ShotBackspinCoachDecorator(drillData, player);
                break;
                
            default:
                break;
            }
        }
        
        return coachDecorator;
    }
}
