package com.raltatia.sdk.framework;

/**
 * Details of a passive test kept beside its readings; the engine sets none yet.
 */
public final class TestDetails {
}
