/*
 * Empty marker interface; implementing it adds no methods to a class.
 */
package com.dradelio.ist.trait;

public interface IsSummaryPage {
}
