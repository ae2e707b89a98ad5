// Stand-in for Facebook Audience Network's AdSettings (not served): keeps the debug switches.
package com.facebook.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static boolean debugger;
    static final Set<String> testDevices = new HashSet<>();

    public static void turnOnSDKDebugger(Context context) {
        debugger = true;
    }

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
