package com.dradelio.libdroid.trait;

/**
 * Something with a localized display text.
 */
public interface HasTranslation {
    String translate();
}
