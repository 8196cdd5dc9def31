package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.shot.ShotArcCoachFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotArcCoachFeedbackSpecsRepeat;
import com.dradelio.ist.model.specs.shot.ShotBackspinCoachFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotBackspinCoachFeedbackSpecsRepeat;
import com.dradelio.ist.model.specs.shot.ShotSpeedCoachFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotSpeedCoachFeedbackSpecsRepeat;
import com.dradelio.ist.model.type.DrillType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoachFeedbackRepository {

	/**
	 * Looks up the coach feedback for determined range of values.
	 * 
	 * @param drillType The DrillType.
	 * @param value The value.
	 * @return The coaches feedback specs.
	 */
	public static CoachFeedbackSpecs lookup(DrillType drillType, int value) {
		// Specs are tested in enum declaration order and the first match wins, so overlapping
		// ranges resolve to the earlier constant.
		for (CoachFeedbackSpecs specs : getValuesForDrillType(drillType)) {
			// A spec matches when low < value <= high. A value of 0 also passes the low test, so
			// it matches the first spec whose high watermark is 0 or more. Example: low 10, high
			// 20 matches 11 to 20 but not 10.
			if ((value > specs.getLowWatermark() || value == 0) && value <= specs.getHighWatermark()) {
				return specs;
			}
		}
		// Null when no range holds the value or the drill type has no table.
		return null;
	}

	/**
	 * Gets the list of CoachFeedbackSpecs values for the provided drill type.
	 * 
	 * @param drillType
	 *            The drill type.
	 * @return The list of CoachFeedbackSpecs values.
	 */
	public static List<CoachFeedbackSpecs> getValuesForDrillType(DrillType drillType) {
		// A new list is built on every call, so callers may change it without affecting the enums.
		final List<CoachFeedbackSpecs> values = new ArrayList<CoachFeedbackSpecs>();

		// Any other drill type, including null, gives an empty list, so lookup returns null.
		if (drillType == DrillType.SkillTrainingShotSpeed) {
			values.addAll(Arrays.asList(ShotSpeedCoachFeedbackSpecs.values()));
		} else if (drillType == DrillType.SkillTrainingShotArc) {
			values.addAll(Arrays.asList(ShotArcCoachFeedbackSpecs.values()));
		} else if (drillType == DrillType.SkillTrainingShotBackspin) {
			values.addAll(Arrays.asList(ShotBackspinCoachFeedbackSpecs.values()));
		}
		return values;
	}

	/**
	 * Looks up the coach feedback for determined range of values.
	 * 
	 * @param drillType The DrillType.
	 * @param value The value.
	 * @return The coaches feedback specs.
	 */
	public static CoachFeedbackSpecs lookupForRepeat(DrillType drillType, int value) {
		// Same matching rule as lookup, but checked against the Repeat spec tables.
		for (CoachFeedbackSpecs specs : getValuesForDrillTypeRepeat(drillType)) {
			if ((value > specs.getLowWatermark() || value == 0) && value <= specs.getHighWatermark()) {
				return specs;
			}
		}
		return null;
	}
	
	/**
	 * Gets the list of CoachFeedbackSpecs values for the provided drill type.
	 * 
	 * @param drillType
	 *            The drill type.
	 * @return The list of CoachFeedbackSpecs values.
	 */
	public static List<CoachFeedbackSpecs> getValuesForDrillTypeRepeat(DrillType drillType) {
		final List<CoachFeedbackSpecs> values = new ArrayList<CoachFeedbackSpecs>();

		if (drillType == DrillType.SkillTrainingShotSpeed) {
			values.addAll(Arrays.asList(ShotSpeedCoachFeedbackSpecsRepeat.values()));
		} else if (drillType == DrillType.SkillTrainingShotArc) {
			values.addAll(Arrays.asList(ShotArcCoachFeedbackSpecsRepeat.values()));
		} else if (drillType == DrillType.SkillTrainingShotBackspin) {
			values.addAll(Arrays.asList(ShotBackspinCoachFeedbackSpecsRepeat.values()));
		}
		return values;
	}
}
