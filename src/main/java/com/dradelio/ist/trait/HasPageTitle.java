/*
 * Declares a single method that supplies a page's title text.
 */
package com.dradelio.ist.trait;

public interface HasPageTitle {
	public String getPageTitle();
}
