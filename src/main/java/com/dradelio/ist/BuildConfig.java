package com.dradelio.ist;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
