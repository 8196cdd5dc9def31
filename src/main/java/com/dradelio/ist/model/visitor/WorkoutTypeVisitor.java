/*
 * Looks up display text for workout types: a static table pairs each listed WorkoutType with a
 * name resource and a description resource, and the two lookups translate the chosen one through
 * Translator. Types not in the table yield an empty string instead of failing.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.tools.Translator;

import java.util.EnumMap;

public class WorkoutTypeVisitor {

	/**
	 * Filled once when the class loads, through an instance-initializer block in an anonymous
	 * EnumMap subclass; nothing adds to it afterwards, so only the types put here have text.
	 */
	private static final EnumMap<WorkoutType, Item> items = new EnumMap<WorkoutType, Item>(WorkoutType.class) {
		{
			// Speed
			put(WorkoutType.DominantHandSpeed,
			    new Item(R.string.workoutType_dominantHandSpeed, R.string.workoutTypeDescription_dominantHandSpeed));
			put(WorkoutType.WeakHandSpeed,
			    new Item(R.string.workoutType_weakHandSpeed, R.string.workoutTypeDescription_weakHandSpeed));
			put(WorkoutType.Figure8Speed,
			    new Item(R.string.workoutType_figure8Speed, R.string.workoutTypeDescription_figure8Speed));
			put(WorkoutType.CrossoverSpeed,
			    new Item(R.string.workoutType_crossoverSpeed, R.string.workoutTypeDescription_crossoverSpeed));
			put(WorkoutType.BehindTheBackSpeed,
			    new Item(R.string.workoutType_behindTheBackSpeed, R.string.workoutTypeDescription_behindTheBackSpeed));
			put(WorkoutType.TwoBallSpeed,
			    new Item(R.string.workoutType_twoBallSpeed, R.string.workoutTypeDescription_twoBallSpeed));
			put(WorkoutType.TwoBallVSpeed,
			    new Item(R.string.workoutType_twoBallVSpeed, R.string.workoutTypeDescription_twoBallVSpeed));
			
			// Power
			put(WorkoutType.DominantHandPower,
			    new Item(R.string.workoutType_dominantHandPower, R.string.workoutTypeDescription_dominantHandPower));
			put(WorkoutType.WeakHandPower,
			    new Item(R.string.workoutType_weakHandPower, R.string.workoutTypeDescription_weakHandPower));
			put(WorkoutType.FrontCrossoverPower,
			    new Item(R.string.workoutType_frontCrossoverPower, R.string.workoutTypeDescription_frontCrossoverPower));
			put(WorkoutType.BehindTheBackPower,
			    new Item(R.string.workoutType_behindTheBackPower, R.string.workoutTypeDescription_behindTheBackPower));
			put(WorkoutType.TwoBallPower,
			    new Item(R.string.workoutType_twoBallPower, R.string.workoutTypeDescription_twoBallPower));
			put(WorkoutType.TwoBallVPower,
			    new Item(R.string.workoutType_twoBallVPower, R.string.workoutTypeDescription_twoBallVPower));
					
			// Drills
			put(WorkoutType.StandStill15ft,
			    new Item(R.string.workoutType_15ftStandStill, R.string.workoutTypeDescription_15ftStandStill));
			put(WorkoutType.OffTheDribble15ft,
			    new Item(R.string.workoutType_15ftOffTheDribble, R.string.workoutTypeDescription_15ftOffTheDribble));
			put(WorkoutType.OffTheMove15ft,
			    new Item(R.string.workoutType_15ftOffTheMove, R.string.workoutTypeDescription_15ftOffTheMove));

			// The 20 ft drills follow the same three-variant pattern as the 15 ft ones; the
			// resource names put the distance first while the enum constants put it last.
			put(WorkoutType.StandStill20ft,
			    new Item(R.string.workoutType_20ftStandStill, R.string.workoutTypeDescription_20ftStandStill));
			put(WorkoutType.OffTheDribble20ft,
			    new Item(R.string.workoutType_20ftOffTheDribble, R.string.workoutTypeDescription_20ftOffTheDribble));
			put(WorkoutType.OffTheMove20ft,
			    new Item(R.string.workoutType_20ftOffTheMove, R.string.workoutTypeDescription_20ftOffTheMove));
			
			// Free Throw King mode
			put(WorkoutType.FreeThrow,
			    new Item(R.string.workoutType_freeThrowKing, R.string.workoutTypeDescription_freeThrowKing));
					
		}
	};

	/**
	 * Returns the translated display name, or an empty string for a type without an entry.
	 */
	public static String tr(WorkoutType workoutType) {
		Item item = items.get(workoutType);
		return (item != null) ? Translator.tr(item.trResourceId) : "";
	}
	
	/**
	 * Same lookup as tr but translates the description resource; both methods depend on the table,
	 * so a new workout type needs an entry there to get text.
	 */
	public static String getDescription(WorkoutType workoutType) {
		Item item = items.get(workoutType);
		return (item != null) ? Translator.tr(item.descriptionResourceId) : "";
	}

	/**
	 * Immutable pair of Android string resource ids; translation happens only at lookup time, so
	 * the table holds ids and not text.
	 */
	private static class Item {
		final int trResourceId;
		final int descriptionResourceId;

		public Item(int trResourceId, int descriptionResourceId) {
			this.trResourceId = trResourceId;
			this.descriptionResourceId = descriptionResourceId;
		}
	}
}
