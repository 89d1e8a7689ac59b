package com.privetor.edong2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
