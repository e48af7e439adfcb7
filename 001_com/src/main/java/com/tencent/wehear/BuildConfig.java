package com.tencent.wehear;

/**
 * The build constants the Android build would generate for the app. This build is not a debug
 * build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
