/*
 * Lists measured metrics and supplies what showing each one needs: a localized name, unit strings,
 * a scale divisor and a printf format. All text comes from Android string resources through the
 * context in AppContextHolder, fetched on each call, so that context must be set first. A metric
 * with no case in a switch gets the empty string, a divisor of 1 or "%.0f".
 */
package com.dradelio.ist.model.type;

import com.dradelio.ist.R;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.trait.HasTranslation;

public enum FocusType
	implements
		HasTranslation
{	
	ShotAccuracy,
	ReleaseTime,
	ShotArc,
	ShotBackspin,
	
	ConsecutiveDribbles,
	DribbleIntensity,
	
	TotalDribbles,
	TotalShots,
	
	Control;
	
	/**
	 * ConsecutiveDribbles, TotalDribbles and TotalShots have no unit and get an empty string;
	 * Control and ShotAccuracy share the percent unit.
	 */
	public String getUnit()
	{
		String unit = "";
		
		switch( this )
		{
			case ReleaseTime:
				unit = AppContextHolder.getAppContext( ).getString( R.string.unit_sec );
				break;
				
			case ShotArc:
				unit = AppContextHolder.getAppContext( ).getString( R.string.unit_deg );
				break;
				
			case ShotBackspin:
				unit = AppContextHolder.getAppContext( ).getString( R.string.unit_rpm );
				break;
				
			case DribbleIntensity:
				unit = AppContextHolder.getAppContext( ).getString( R.string.unit_gs );
				break;
			
			case Control:
				unit = AppContextHolder.getAppContext( ).getString( R.string.unit_pct );
				break;
			
			case ShotAccuracy:
				unit = AppContextHolder.getAppContext( ).getString( R.string.unit_pct );
				break;
				
			default:
		}
		
		return unit;
	}
	
	/**
	 * Only ReleaseTime, ShotArc, ShotBackspin and DribbleIntensity have a long form; the percent
	 * metrics return empty here even though getUnit gives them a unit.
	 */
	public String getUnitText()
	{
		String unitText = "";
		
		switch( this )
		{
			case ReleaseTime:
				unitText = AppContextHolder.getAppContext( ).getString( R.string.unit_secText );
				break;
				
			case ShotArc:
				unitText = AppContextHolder.getAppContext( ).getString( R.string.unit_degText );
				break;
				
			case ShotBackspin:
				unitText = AppContextHolder.getAppContext( ).getString( R.string.unit_rpmText );
				break;
				
			case DribbleIntensity:
				unitText = AppContextHolder.getAppContext( ).getString( R.string.unit_gsText );
				break;
				
			default:
		}
		
		return unitText;
	}
	
	/**
	 * ShotBackspin and DribbleIntensity have a unit but no symbol, so they return empty here.
	 */
	public String getUnitSymbol()
	{
		String unitSymbol = "";
		
		switch( this )
		{
			case ReleaseTime:
				unitSymbol = AppContextHolder.getAppContext( ).getString( R.string.unit_secSymbol );
				break;
				
			case ShotArc:
				unitSymbol = AppContextHolder.getAppContext( ).getString( R.string.unit_degSymbol );
				break;
				
			case Control:
				unitSymbol = AppContextHolder.getAppContext( ).getString( R.string.unit_pctSymbol );
				break;
				
			case ShotAccuracy:
				unitSymbol = AppContextHolder.getAppContext( ).getString( R.string.unit_pctSymbol );
				break;
			
			default:
		}
		
		
		return unitSymbol;
	}
	
	@Override
	public String translate( )
	{
		// The chain covers all nine constants, so the final empty string is reached only by a
		// constant without a branch.
		String local = 
			( this == ShotAccuracy ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_shotAccuracy ) :
			( this == ReleaseTime ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_releaseTime ) :
			( this == ShotArc ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_shotArc ) :
			( this == ShotBackspin ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_shotBackspin ) :
			( this == ConsecutiveDribbles ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_consecutiveDribbles ) :
			( this == DribbleIntensity ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_dribbleIntensity ) :
			( this == TotalDribbles ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_totalDribbles ) :
			( this == Control ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_control ) :
			( this == TotalShots ) ? AppContextHolder.getAppContext( ).getResources( ).getString( R.string.focusType_totalShots ) :
			"";

		return local;
	}
	
	/**
	 * Per-metric scale divisor, 1 for any metric without a case; the D suffix makes 615D/25 a
	 * double division giving 24.6 rather than the integer 24.
	 */
	public double getDenominator()
	{
		double display;

		switch( this )
		{
			case ReleaseTime:
				display = 1000D;
				break;

			case ShotArc:
				display = 182.04444444444D;
				break;
				
			case ShotBackspin:
				display = 615D/25;
				break;

			case DribbleIntensity:
				display = 1024D/1;
				break;

			case ConsecutiveDribbles:
				display = 10D;
				break;

			default:
				display = 1D;
		}
		
		return display;
	}

	/**
	 * Two decimals for ReleaseTime and DribbleIntensity, one for ShotArc, none otherwise; for
	 * example, 1234 divided by ReleaseTime's 1000 is 1.234 and prints as 1.23.
	 */
	public String getStringFormatter()
	{
		String sf;
		
		switch( this )
		{
			case ReleaseTime:
				sf = "%.2f";
					
				break;
				
			case ShotArc:
				sf = "%.1f";
				break;
				
			case ShotBackspin:
				sf = "%.0f";
				break;

			case DribbleIntensity:
				sf = "%.2f";
				break;
				
			default:
				sf = "%.0f";
		}
		
		return sf;
	}

}
