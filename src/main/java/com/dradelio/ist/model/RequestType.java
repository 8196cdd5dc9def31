/*
 * Kinds of request a cache entry can record; Session is the entry's default.
 */
package com.dradelio.ist.model;

public enum RequestType {
	Session,
	Anonymous
}
