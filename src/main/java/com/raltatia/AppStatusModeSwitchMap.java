/*
 * Maps each AppStatusMode constant, by ordinal, to a case number from 1 to 3 so a switch can
 * dispatch on the mode; constants not assigned keep 0.
 */
package com.raltatia;

import com.raltatia.sdk.domain.AppStatusMode;

/**
 * Switch map used to implement enum-based dispatch over AppStatusMode.
 */
public final class AppStatusModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[AppStatusMode.values().length];

    static {
        $EnumSwitchMapping$0[AppStatusMode.BACKGROUND.ordinal()] = 1;
        $EnumSwitchMapping$0[AppStatusMode.FOREGROUND.ordinal()] = 2;
        $EnumSwitchMapping$0[AppStatusMode.ALL.ordinal()] = 3;
    }
}
