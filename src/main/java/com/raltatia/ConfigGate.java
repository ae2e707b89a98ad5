package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.AutomatedCollection;
import com.raltatia.sdk.framework.SdkState;
import com.raltatia.sdk.framework.TUException;

/**
 * Switches collection off when consent or the optional-data location filter no longer allow it.
 */
public final class ConfigGate {

    public static final class Disabler {
        public static void disable(Context context) {
            TUUtilityFunctions.stopSdk(context, false);
            if (SdkState.context != null) {
                try {
                    AutomatedCollection.stop(true, true);
                } catch (TUException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
