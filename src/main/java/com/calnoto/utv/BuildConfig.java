package com.calnoto.utv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
