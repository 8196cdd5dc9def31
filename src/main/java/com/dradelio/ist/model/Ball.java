package com.dradelio.ist.model;

/**
 * A ball as the server returns it; the app reads none of its fields.
 */
public class Ball {
}
