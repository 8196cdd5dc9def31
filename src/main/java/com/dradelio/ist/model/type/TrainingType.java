/*
 * Converts the two training kinds to and from numeric ids, 1 for BallHandling and 2 for Shooting.
 */
package com.dradelio.ist.model.type;

import com.dradelio.ist.model.trait.Translatable;

public enum TrainingType
	implements
		Translatable
{
	BallHandling,
	Shooting;
	
	public int getId()
	{
		int id = 0;
		
		if ( this == BallHandling ) {
			id = 1;
		}
		else if ( this == Shooting ) {
			id = 2;
		}
		
		return id;
	}
	
	/**
	 * Any id other than 1 or 2 yields null, so callers must check the result.
	 */
	public static TrainingType valueOf(
		int id )
	{
		TrainingType trainingType = null;
		
		if ( id == 1 ) {
			trainingType = TrainingType.BallHandling;
		}
		else if ( id == 2 ) {
			trainingType = TrainingType.Shooting;
		}
		
		return trainingType;
	}
}
