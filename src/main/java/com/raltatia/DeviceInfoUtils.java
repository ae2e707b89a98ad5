package com.raltatia;

import android.content.Context;

import com.raltatia.sdk.framework.SdkState;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Device-row values InsertDataHelper reads that DeviceInfo2 does not hold.
 */
public final class DeviceInfoUtils {
    // The id the host app set for its user; without one, the device id, as
    // AutomatedCollection.handleDeviceChange takes it.
    public static String getAuthToken() {
        String userUid = UserIdProvider.getUserUid(SdkState.context);
        return userUid == null ? DeviceInfo2.getDeviceId(SdkState.context) : userUid;
    }

    // The radio network type code; -32768 when no telephony manager can be had.
    public static int getNetworkType(Context context) {
        try {
            return ConnectionInformation.getNetworkType(context, ServiceLocator2.getInstance().getTelephonyManager());
        } catch (Exception e) {
            return -32768;
        }
    }

    // A new random device key: 16 upper-case hex digits, the form DeviceInfo2 gives device ids.
    public static String generateDeviceKey() {
        return String.format("%016X", new BigInteger(64, new SecureRandom()));
    }
}
