package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.dribble.DribbleExecutionFeedbackSpecs;
import com.dradelio.ist.model.specs.dribble.DribbleIntensityFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ReleaseTimeFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotArcFeedbackSpecs;
import com.dradelio.ist.model.specs.shot.ShotBackspinFeedbackSpecs;
import com.dradelio.ist.model.type.FocusType;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedbackRepository {

	/**
	 * Looks up the feedback for the determined focus type and range of values.
	 * 
	 * @param focusType The FocusType.
	 * @param value The value.
	 * @return The feedback specs.
	 */
	public static FeedbackSpecs lookup(FocusType focusType, int value) {
		for (FeedbackSpecs specs : getValuesForFocusType(focusType)) {
			// Same rule as the coach lookup: low < value <= high, with 0 accepted by any spec
			// whose high watermark is not negative; the first match in enum order wins.
			if ((value > specs.getLowWatermark() || value == 0)
					&& value <= specs.getHighWatermark()) {
				return specs;
			}
		}
		// Null for an unmatched value or a focus type that has no table.
		return null;
	}

	/**
	 * Gets the list of FeedbackSpecs values for the provided focus type.
	 * 
	 * @param focusType
	 *            The focus type.
	 * @return The list of feedback Specs.
	 */
	public static ArrayList<FeedbackSpecs> getValuesForFocusType(FocusType focusType) {
		final ArrayList<FeedbackSpecs> values = new ArrayList<FeedbackSpecs>();

		// Only these five focus types have tables; any other, including null, gives an empty list.
		if (focusType == FocusType.ReleaseTime) {
			values.addAll(Arrays.asList(ReleaseTimeFeedbackSpecs.values()));
		} else if (focusType == FocusType.ShotBackspin) {
			values.addAll(Arrays.asList(ShotBackspinFeedbackSpecs.values()));
		} else if (focusType == FocusType.ShotArc) {
			values.addAll(Arrays.asList(ShotArcFeedbackSpecs.values()));
		} else if (focusType == FocusType.DribbleIntensity) {
			values.addAll(Arrays.asList(DribbleIntensityFeedbackSpecs.values()));
		} else if (focusType == FocusType.ConsecutiveDribbles) {
			values.addAll(Arrays.asList(DribbleExecutionFeedbackSpecs.values()));
		}
		return values;
	}
}
