package com.nornenor.cytevel;

/**
 * Build constants of the ad SDK's screens; this is a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
