/*
 * Describes, for each dribbling workout type, an ordered how-to sequence of steps, where each step
 * pairs an image resource id with a text resource id. Each constant binds one WorkoutType to its
 * steps through the varargs constructor. Callers reach the sequence through getSteps as
 * HowToSpecs.Step values. The Step class is private, so only these constants can create steps.
 */
package com.dradelio.ist.model.specs.dribble;

import com.dradelio.ist.R;
import com.dradelio.ist.model.specs.HowToSpecs;
import com.dradelio.ist.model.type.WorkoutType;

public enum DribblingHowToSpecs  implements HowToSpecs {
		/**
		 * The steps are returned in the order written. The same image may serve several steps; for
		 * example, both DHS steps show dhp_1_1.
		 */
		DHS(
				WorkoutType.DominantHandSpeed,
				new Step(R.drawable.dhp_1_1, R.string.howTo_dominantHandSpeed1),
				new Step(R.drawable.dhp_1_1, R.string.howTo_dominantHandSpeed2)
		),
		
		WHS(
				WorkoutType.WeakHandSpeed,
				new Step(R.drawable.whp_1_1, R.string.howTo_weakHandSpeed1),
				new Step(R.drawable.whp_1_1, R.string.howTo_weakHandSpeed2)
		),
		
		F8S(
				WorkoutType.Figure8Speed,
				new Step(R.drawable.f8s_3_1, R.string.howTo_figure8Speed1),
				new Step(R.drawable.f8s_3_2, R.string.howTo_figure8Speed2),
				new Step(R.drawable.f8s_3_3, R.string.howTo_figure8Speed3),
				new Step(R.drawable.f8s_3_4, R.string.howTo_figure8Speed4)
		),	
		
		COS(
				WorkoutType.CrossoverSpeed,
				new Step(R.drawable.cos_6_1, R.string.howTo_crossoverSpeed1),
				new Step(R.drawable.cos_6_2, R.string.howTo_crossoverSpeed2),
				new Step(R.drawable.cos_6_3, R.string.howTo_crossoverSpeed3)
		),
		
		/**
		 * The second and third steps share the bbs_7_2 image and differ only in their text.
		 */
		BBS(
				WorkoutType.BehindTheBackSpeed,
				new Step(R.drawable.bbs_7_1, R.string.howTo_behindBackSpeed1),
				new Step(R.drawable.bbs_7_2, R.string.howTo_behindBackSpeed2),
				new Step(R.drawable.bbs_7_2, R.string.howTo_behindBackSpeed3)
		),
		/**
		 * Opens with tbp_12_1, the same image as the first step of TBVS and TBP.
		 */
		TBS(
				WorkoutType.TwoBallSpeed,
				new Step(R.drawable.tbp_12_1, R.string.howTo_2BallSpeed1),
				new Step(R.drawable.tbs_8_2, R.string.howTo_2BallSpeed2),
				new Step(R.drawable.tbs_8_2, R.string.howTo_2BallSpeed3)
		),

		TBVS(
				WorkoutType.TwoBallVSpeed,
				new Step(R.drawable.tbp_12_1, R.string.howTo_2BallVSpeed1),
				new Step(R.drawable.tbvs_9_2, R.string.howTo_2BallVSpeed2),
				new Step(R.drawable.tbvs_9_3, R.string.howTo_2BallVSpeed3),
				new Step(R.drawable.tbvs_9_3, R.string.howTo_2BallVSpeed4)
		),
		DHP(
				WorkoutType.DominantHandPower,
				new Step(R.drawable.dhp_1_1, R.string.howTo_dominantHandPower1),
				new Step(R.drawable.dhp_1_1, R.string.howTo_dominantHandPower2)
		),
		
		WHP(
				WorkoutType.WeakHandPower,
				new Step(R.drawable.whp_1_1, R.string.howTo_weakHandPower1),
				new Step(R.drawable.whp_1_1, R.string.howTo_weakHandPower2)
		),
		
		COP(
				WorkoutType.FrontCrossoverPower,
				new Step(R.drawable.cop_10_1, R.string.howTo_frontCrossOverPower1),
				new Step(R.drawable.cop_10_2, R.string.howTo_frontCrossOverPower2),
				new Step(R.drawable.cop_10_3, R.string.howTo_frontCrossOverPower3)					
		),

		
		/**
		 * The first and third steps both use bbp_11_1.
		 */
		BBP(
				WorkoutType.BehindTheBackPower,
				new Step(R.drawable.bbp_11_1, R.string.howTo_behindBackPower1),
				new Step(R.drawable.bbp_11_2, R.string.howTo_behindBackPower2),
				new Step(R.drawable.bbp_11_1, R.string.howTo_behindBackPower3)
		),

		TBP(
				WorkoutType.TwoBallPower,
				new Step(R.drawable.tbp_12_1, R.string.howTo_2BallPower1),
				new Step(R.drawable.tbp_12_2, R.string.howTo_2BallPower2),
				new Step(R.drawable.tbp_12_3, R.string.howTo_2BallPower3)
		
		),

		/**
		 * The second and fourth steps both use tbvp_13_2.
		 */
		TBVP(
				WorkoutType.TwoBallVPower,
				new Step(R.drawable.tbvp_13_1, R.string.howTo_2BallVPower1),
				new Step(R.drawable.tbvp_13_2, R.string.howTo_2BallVPower2),
				new Step(R.drawable.tbvp_13_3, R.string.howTo_2BallVPower3),
				new Step(R.drawable.tbvp_13_2, R.string.howTo_2BallVPower4)
		);

		private final WorkoutType workoutType;
		/**
		 * Keeps the varargs array as passed; each constant gets its own array, built at its
		 * declaration.
		 */
		private final Step[] steps;

		/**
		 * Takes the workout type first and then any number of steps; passing no steps would leave
		 * an empty array.
		 */
		DribblingHowToSpecs(WorkoutType workoutType, Step ...steps) {
			this.workoutType = workoutType;
			this.steps = steps;			
		}
		
		public WorkoutType getWorkoutType() {
			return this.workoutType;
		}

		/**
		 * Returns the stored array itself, so writing into it changes the steps that every later
		 * caller sees.
		 */
		public HowToSpecs.Step[] getSteps() {
			return this.steps;
		}
		
		/**
		 * Holds only resource ids; turning them into an image or text is left to whoever reads the
		 * step.
		 */
		private static class Step implements HowToSpecs.Step  {
			/**
			 * Not final, but the class has no setters, so the value stays as the constructor set
			 * it.
			 */
			private int imageResourceId;
			private int descriptionTextResourceId;
		
			public Step(int imageResourceId, int descriptionTextResourceId) {
				this.imageResourceId = imageResourceId;
				this.descriptionTextResourceId = descriptionTextResourceId;
			}
			
		
			public int getImageResourceId() {
				return imageResourceId;
			}
		
			public int getDescriptionTextResourceId() {
				return descriptionTextResourceId;
			}
		}
}
