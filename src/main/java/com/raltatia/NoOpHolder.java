/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.raltatia;

public final class NoOpHolder {}
