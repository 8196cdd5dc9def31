/*
 * Empty marker interface; LevelType, ShootingDistance and TrainingType implement it as a tag.
 */
package com.dradelio.ist.model.trait;

public interface Translatable
{
}
