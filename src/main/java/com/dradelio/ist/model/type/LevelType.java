/*
 * Ranks player levels through getId, 1 for Playground up to 4 for Pro and 0 for None, and
 * compares, steps and looks up levels by that number. valueOf(int) returns null for any id outside
 * 1 to 4. So getNext on Pro, getPrevious on Playground, and either one on None all give null.
 */
package com.dradelio.ist.model.type;

import com.dradelio.ist.model.trait.Translatable;

public enum LevelType
	implements
		Translatable
{
	Playground,
	PrepStar,
	CollegeStar,
	Pro,
	
	None;
	
	/*****************************************************************/
    /* Getters
    /*****************************************************************/

	public boolean isEqualOrBetter(
		LevelType levelType)
	{
		boolean result = false;
		
		if ( this == levelType ) {
			result = true;
		}
		else {
			result = isBetter( levelType );
		}
		
		return result;
	}
	
	public boolean isBetter(
		LevelType levelType)
	{
		boolean result = false;
		
		int levelTypeId = levelType.getId(); 
		
		// A target of None (id 0) is never beaten, and None never beats anything, since 0 is not
		// above a positive id; for example, Pro.isBetter(PrepStar) is true because 4 > 2.
		if (( levelTypeId > 0 ) &&
			( this.getId() > levelTypeId )) {
			result = true;
		}

		return result;
	}
	
	public LevelType getNext() {
		LevelType nextLevel = valueOf( this.getId() + 1 );
		
		return nextLevel;
	}
	
	public LevelType getPrevious() {
		LevelType previousLevel = valueOf( this.getId() - 1 );
		
		return previousLevel;
	}

	/*****************************************************************/
    /* Lookup
    /*****************************************************************/
	
	public int getId()
	{
		int id = 0;
		
		if ( this == Playground ) {
			id = 1;
		}
		else if ( this == PrepStar ) {
			id = 2;
		}
		else if ( this == CollegeStar ) {
			id = 3;
		}
		else if ( this == Pro ) {
			id = 4;
		}
		
		return id;
	}
	
	public static LevelType valueOf(
		int id )
	{
		LevelType levelType = null;
		
		if ( id == 1 ) {
			levelType = LevelType.Playground;
		}
		else if ( id == 2 ) {
			levelType = LevelType.PrepStar;
		}
		else if ( id == 3 ) {
			levelType = LevelType.CollegeStar;
		}
		else if ( id == 4 ) {
			levelType = LevelType.Pro;
		}
		
		return levelType;
	}
}
