/*
 * Maps each shooting distance to a fixed integer through getDistance, rising from 165 for
 * FreeThrow to 276 for TwentyThreeFt; the 0 default is reached only by a constant without a case.
 */
package com.dradelio.ist.model.type;

import com.dradelio.ist.model.trait.Translatable;

public enum ShootingDistance
	implements
		Translatable
{	
	FreeThrow,
	FifteenFt,
	EighteenFt,
	TwentyFt,
	TwentyThreeFt;

	public int getDistance() {
		int result;
		
		switch ( this ) {
			case FreeThrow:
				result = 165;
				break;
			case FifteenFt:
				result = 180;
				break;
			case EighteenFt:
				result = 216;
				break;
			case TwentyFt:
				result = 240;
				break;
			case TwentyThreeFt:
				result = 276;
				break;
			default:
				result = 0;
				break;
		}
		
		return result;
	}
}
