/*
 * Maps integer codes 0, 1 and 2 to app status modes, and fromValue returns a configured default
 * for any other code.
 */
package com.raltatia.sdk.domain

import com.raltatia.AppStatusModes

enum class AppStatusMode(val value: Int) {
    BACKGROUND(0),
    FOREGROUND(1),
    ALL(2);

    companion object {
        fun fromValue(type: Int): AppStatusMode {
            AppStatusMode.values().forEach {
                if (it.value == type) return it
            }
            // Unknown values fall back to the default mode
            return AppStatusModes.backgroundMode
        }
    }
}
