package com.prirotro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
