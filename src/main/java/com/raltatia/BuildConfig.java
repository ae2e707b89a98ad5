package com.raltatia;

/**
 * Build settings of the SDK.
 */
public final class BuildConfig {
    public static final int MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST = 21;
}
