/*
 * Lists the two gender values, Male and Female.
 */
package com.dradelio.ist.model.type;

public enum GenderType
{
    Male,
    Female
}
