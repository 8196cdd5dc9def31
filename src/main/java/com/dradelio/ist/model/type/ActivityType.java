/*
 * Names the four activity kinds; DrillType pairs each of its constants with one of them.
 */
package com.dradelio.ist.model.type;

public enum ActivityType
{
	Workout,
	SkillTraining,
	Compete,
	Challenge;
}
