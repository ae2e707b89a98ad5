package com.raltatia.sdk.framework;

/**
 * Details of a passive test that the engine fills beside its readings.
 */
public final class TestDetails {
    public int bandIndex;
}
