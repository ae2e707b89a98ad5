/*
 * Ordinal-indexed table giving Dependency.EXOPLAYER case 1; every other constant's slot stays 0.
 */
package com.raltatia;

import com.raltatia.sdk.data.task.dependencies.Dependency;

public final class DependencySwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Dependency.values().length];

    static {
        $EnumSwitchMapping$0[Dependency.EXOPLAYER.ordinal()] = 1;
    }
}
